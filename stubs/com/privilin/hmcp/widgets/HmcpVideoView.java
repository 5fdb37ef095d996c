// Stand-in for the cloud-game SDK (com.privilin.hmcp): the player view the layout holds (a plain View,
// inflatable from XML). After status 1, play() starts the stream and reports status 102 (in the game),
// and status 15 once the playTime given to play(bundle) has passed. Messages to the game are answered
// as sent while a session is open; files go to and from a folder that stands for the cloud device's
// storage (per session, in the app's cache) and Pictures; the lifecycle calls pause and resume the
// stream, and a paused stream that comes back (onRestart) reports status 102 again. Every answer
// reaches the main thread.
package com.privilin.hmcp.widgets;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.beans.CloudFile;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.beans.VideoDelayInfo;
import com.privilin.hmcp.enums.CloudOperation;
import com.privilin.hmcp.enums.MessageType;
import com.privilin.hmcp.enums.WsMessageType;
import com.privilin.hmcp.listeners.OnSendMessageListener;
import com.privilin.hmcp.listeners.OnSendWsMessageListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HmcpVideoView extends BaseVideoView {

    private final Map<String, Boolean> permissionResults = new HashMap<>();
    private boolean started;
    private boolean resumed;
    private boolean audioMuted;
    private boolean recording;
    private String currentResolutionId = "1";
    private int messageSeq;
    private long playStartTime;
    private long frames;
    private long bytesSent;
    private int sendCount;
    private int sendFailCount;

    public HmcpVideoView(Context context) {
        super(context);
    }

    public HmcpVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play() {
        if (playBundle == null) {
            reportError("not_prepared", "play(Bundle) has not succeeded");
            return;
        }
        state = STATE_PLAYING;
        playStartTime = SystemClock.uptimeMillis();
        frames = 0;
        bytesSent = 0;
        sendCount = 0;
        sendFailCount = 0;
        mainHandler.removeCallbacks(timeUp);
        int playTime = playBundle.getInt("playTime", Integer.MAX_VALUE);
        // Integer.MAX_VALUE is how the app says the time is not limited.
        if (playTime < Integer.MAX_VALUE) {
            mainHandler.postDelayed(timeUp, Math.max(playTime, 0));
        }
        JSONObject data = new JSONObject();
        data.put("cloudId", HmcpManager.getInstance().getCloudId());
        reportStatus(102, data);
    }

    // Goes on with the open session, e.g. after the game time stopped it.
    public void startPlay() {
        if (TextUtils.isEmpty(HmcpManager.getInstance().getCloudId())) {
            reportError("no_session", "no cloud session to continue");
            return;
        }
        play();
    }

    // There is no queue here: the session is ready at once.
    public void entryQueue() {
        if (playBundle == null) {
            reportError("not_prepared", "play(Bundle) has not succeeded");
            return;
        }
        JSONObject data = new JSONObject();
        data.put("cloudId", HmcpManager.getInstance().getCloudId());
        reportStatus(1, data);
    }

    private boolean hasSession() {
        return state != STATE_IDLE && state != STATE_RELEASED && !TextUtils.isEmpty(HmcpManager.getInstance().getCloudId());
    }

    public void sendMessage(String message, MessageType type, final OnSendMessageListener listener) {
        final boolean sent = !TextUtils.isEmpty(message) && hasSession();
        sendCount++;
        final String mid;
        if (sent) {
            bytesSent += message.getBytes(StandardCharsets.UTF_8).length;
            mid = HmcpManager.getInstance().getCloudId() + "-" + type.name() + "-" + (++messageSeq);
        } else {
            sendFailCount++;
            mid = null;
        }
        deliver(() -> listener.result(sent, mid));
    }

    public void sendWsMessage(String message, WsMessageType type, final OnSendWsMessageListener listener) {
        final String error;
        if (TextUtils.isEmpty(message)) {
            error = "empty " + type.name() + " message";
        } else if (!hasSession()) {
            error = "no cloud session";
        } else {
            error = null;
        }
        sendCount++;
        if (error == null) {
            bytesSent += message.getBytes(StandardCharsets.UTF_8).length;
        } else {
            sendFailCount++;
        }
        deliver(() -> {
            if (error == null) {
                listener.sendWsMessageSuccess();
            } else {
                listener.sendWsMessageFail(error);
            }
        });
    }

    // Full, three quarters and half of the stream height the app asked for (else the view's height).
    public List<ResolutionInfo> getResolutionList() {
        List<ResolutionInfo> list = new ArrayList<>();
        int height = playBundle != null && playBundle.containsKey("viewResolutionHeight")
                ? playBundle.getInt("viewResolutionHeight") : getHeight();
        if (height <= 0) {
            return list;
        }
        for (int i = 0; i < 3; i++) {
            ResolutionInfo info = new ResolutionInfo();
            info.id = String.valueOf(i + 1);
            info.name = (height * (4 - i) / 4) + "P";
            info.defaultChoice = info.id.equals(currentResolutionId) ? "1" : "0";
            list.add(info);
        }
        return list;
    }

    // Reported as scene "crst" (switch started), then "cred" with result "1" and the new id, or "0".
    public void onSwitchResolution(int type, ResolutionInfo info, int extra) {
        JSONObject start = new JSONObject();
        start.put("sceneId", "crst");
        JSONObject startInfo = new JSONObject();
        startInfo.put("target_id", info == null ? "" : info.id);
        start.put("extraInfo", startInfo);
        boolean known = false;
        if (info != null && hasSession()) {
            for (ResolutionInfo offered : getResolutionList()) {
                known |= offered.id.equals(info.id);
            }
        }
        if (known) {
            currentResolutionId = info.id;
        }
        JSONObject end = new JSONObject();
        end.put("sceneId", "cred");
        JSONObject endInfo = new JSONObject();
        endInfo.put("result", known ? "1" : "0");
        endInfo.put("cur_id", currentResolutionId);
        end.put("extraInfo", endInfo);
        final String startText = start.toJSONString();
        final String endText = end.toJSONString();
        deliver(() -> {
            if (playerListener != null) {
                playerListener.onSceneChanged(startText);
                playerListener.onSceneChanged(endText);
            }
        });
    }

    // Figures of the running stream since play: frames this view drew, bytes the app sent through it,
    // and the percent of sends that failed. Null when nothing is playing.
    public VideoDelayInfo getClockDiffVideoLatencyInfo() {
        if (state != STATE_PLAYING) {
            return null;
        }
        long elapsed = Math.max(1, SystemClock.uptimeMillis() - playStartTime);
        String lost = sendCount == 0 ? "0" : String.valueOf(100f * sendFailCount / sendCount);
        return new VideoDelayInfo(frames * 1000 / elapsed, bytesSent * 1000 / elapsed, lost);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == STATE_PLAYING) {
            frames++;
        }
    }

    public void onResume() {
        resumed = true;
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
        }
    }

    public void onPause() {
        resumed = false;
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
        }
    }

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
        }
    }

    // Back from the background: the paused stream reconnects and the game reports being entered again.
    public void onRestart(int restartFlag) {
        started = true;
        if (state == STATE_PAUSED && hasSession()) {
            JSONObject data = new JSONObject();
            data.put("cloudId", HmcpManager.getInstance().getCloudId());
            reportStatus(102, data);
        }
    }

    public void onDestroy() {
        release();
        started = false;
        resumed = false;
    }

    // Back from a menu over the game.
    public void backToGame() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
        }
    }

    public void setAudioMute(boolean mute) {
        audioMuted = mute;
    }

    // The cloud device's microphone uses the phone's; without the permission the app is told so.
    public void startRecord() {
        if (getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            recording = true;
        } else {
            deliver(() -> {
                if (playerListener != null) {
                    playerListener.onPermissionNotGranted(Manifest.permission.RECORD_AUDIO);
                }
            });
        }
    }

    public void handlePermissionResult(String permission, boolean granted) {
        permissionResults.put(permission, granted);
    }

    private File cloudStorage() {
        return new File(getContext().getCacheDir(), "hmcp_cloud/" + HmcpManager.getInstance().getCloudId());
    }

    // Copies the phone file (path + name) to the cloud device's storage.
    public void upload(CloudFile file) {
        transfer(CloudOperation.UPLOAD, new File(file.getPath(), file.getName()), cloudStorage());
    }

    // Copies the named file of the cloud device's storage to Pictures as "CP_" + name.
    public void download(CloudFile file) {
        File source = new File(cloudStorage(), new File(file.getName()).getName());
        transfer(CloudOperation.DOWNLOAD, source,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    private void transfer(final CloudOperation operation, final File source, final File targetDir) {
        final boolean session = hasSession();
        new Thread(() -> {
            String error = null;
            CloudFile result = null;
            if (!session) {
                error = "no cloud session";
            } else if (!source.isFile()) {
                error = "file not found: " + source.getName();
            } else {
                String name = operation == CloudOperation.DOWNLOAD ? "CP_" + source.getName() : source.getName();
                try {
                    targetDir.mkdirs();
                    Files.copy(source.toPath(), new File(targetDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    result = new CloudFile();
                    result.setPath(targetDir.getAbsolutePath() + File.separator);
                    result.setName(source.getName());
                } catch (IOException e) {
                    error = e.toString();
                }
            }
            final String failure = error;
            final CloudFile done = result;
            deliver(() -> {
                if (cloudOperationListener == null) {
                    return;
                }
                if (failure == null) {
                    cloudOperationListener.onSuccess(operation, done);
                } else {
                    cloudOperationListener.onError(operation, failure);
                }
                cloudOperationListener.onFinish(operation);
            });
        }).start();
    }
}
