/*
 * Checks that stopping playback reports the game exit under the history id that the entry call
 * obtained. The test posts the game entry request with a GameDataCallback bound to the presenter's
 * GameHistory and waits until that callback stores a positive historyId. It then calls onPlayStop
 * and expects one new form body on the exit endpoint naming that id. The presenter's view is a
 * dynamic proxy that returns null for every DownloadView method, so any view calls made on the
 * exit path do nothing.
 */
package app.zennorio.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.download.ui.DownloadView;
import app.net.api.ApiClient;
import app.net.api.ApiUrls;
import app.zennorio.model.GameDataCallback;
import app.zennorio.model.GameHistory;
import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayCallbackTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void leavingTheGameReportsTheGameHistory() throws Exception {
        GamePresenter presenter = new GamePresenter();
        presenter.gameHistory = new GameHistory();
        presenter.callback = (DownloadView) Proxy.newProxyInstance(DownloadView.class.getClassLoader(),
                new Class[]{DownloadView.class}, (proxy, method, args) -> null);
        // Entering the game: the same call ZennoRioModel makes on the first entry status.
        ApiClient.getInstance().postWithAuth(ApiUrls.gameIntoUrl, String.class, new GameDataCallback(presenter.gameHistory));
        backend.await(() -> presenter.gameHistory.historyId > 0);
        // The backend is shared by every test in the sandbox, so exits it already received are
        // counted; the assertion then reads only the body this test causes.
        int exits = backend.backend().received("/microCloud/game/exit").size();

        new VideoPlayCallback(presenter, null).onPlayStop(-1);

        backend.await(() -> backend.backend().received("/microCloud/game/exit").size() > exits);
        List<String> bodies = backend.backend().received("/microCloud/game/exit");
        // Volley ends a form body with "&".
        assertEquals("gameHistoryId=" + presenter.gameHistory.historyId + "&", bodies.get(exits));
        assertTrue(presenter.gameHistory.historyId >= 1000);
    }
}
