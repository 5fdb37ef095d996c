/*
 * Adjusts a download speed using limits from the current user's info. speedUp raises it by a step
 * up to a maximum, slowDown lowers it by a step to a floor of at least 1, and getInitSpeed gives a
 * starting value. For every limit, installGuideEnabled picks the install-guide value over the
 * plain one, and selectSpeedBytes scales it by 1024. divideBySharedTasks splits the speed among
 * the promote download threads plus one while the main download is still unfinished.
 */
package download.support;

import app.userinfo.UserInfoHolder;
import app.download.promote.PromoteDownloadManager;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

public class DownloadSpeedLimiter {
    /**
     * Double-checked locking; volatile makes the instance built inside the lock visible to threads
     * that skip it.
     */
    public static volatile DownloadSpeedLimiter instance;
    /**
     * Chooses the install-guide limits over the plain ones in every method here.
     */
    public boolean installGuideEnabled = false;

    public static DownloadSpeedLimiter getInstance() {
        if (instance == null) {
            synchronized (DownloadSpeedLimiter.class) {
                if (instance == null) {
                    instance = new DownloadSpeedLimiter();
                }
            }
        }
        return instance;
    }

    /**
     * Example: max 500 and add 50 give 512000 and 51200 bytes, so a speed of 480000 becomes
     * min(512000, 531200) = 512000. With no user info, both values are 0, so a non-negative speed
     * returns 0.
     */
    public long speedUp(long speed) {
        long maxSpeed = UserInfoHolder.instance.userInfo == null ? 0 : UserInfoHolder.instance.userInfo.getDownloadMaxSpeed();
        long maxInstallGuideSpeed = !UserInfoHolder.instance.hasDownloadInstallGuide() ? 0 : UserInfoHolder.instance.userInfo.getDownloadInstallGuide().getDownloadMaxSpeed();
        long maxSpeedBytes = selectSpeedBytes(maxSpeed, maxInstallGuideSpeed);

        long addSpeed = UserInfoHolder.instance.userInfo == null ? 0 : UserInfoHolder.instance.userInfo.getDownloadAddSpeed();
        long addInstallGuideSpeed = !UserInfoHolder.instance.hasDownloadInstallGuide() ? 0 : UserInfoHolder.instance.userInfo.getDownloadInstallGuide().getDownloadAddSpeed();
        long add = selectSpeedBytes(addSpeed,addInstallGuideSpeed);
        return Math.min(maxSpeedBytes, speed + add);
    }

    /**
     * Example: min 10 and sub 20 give 10240 and 20480, so a speed of 30720 becomes max(10240,
     * 10240) = 10240.
     */
    public long slowDown(long speed) {
        long minSpeed = UserInfoHolder.instance.userInfo == null ? 0 : UserInfoHolder.instance.userInfo.getDownloadMinSpeed();
        long minInstallSpeed = !UserInfoHolder.instance.hasDownloadInstallGuide() ? 0 : UserInfoHolder.instance.userInfo.getDownloadInstallGuide().getDownloadMinSpeed();
        long minSpeedBytes = selectSpeedBytes(minSpeed,minInstallSpeed);

        long subSpeed = UserInfoHolder.instance.userInfo == null ? 0 : UserInfoHolder.instance.userInfo.getDownloadSubSpeed();
        long subInstallSpeed = !UserInfoHolder.instance.hasDownloadInstallGuide() ? 0 : UserInfoHolder.instance.userInfo.getDownloadInstallGuide().getDownloadSubSpeed();
        long sub = selectSpeedBytes(subSpeed,subInstallSpeed);
        // The inner max keeps the result at 1 or more even when the configured minimum is 0.
        return Math.max(Math.max(minSpeedBytes, 1), speed - sub);
    }

    public long divideBySharedTasks(long speed) {
        boolean haveDownloadTasks = !PromoteDownloadManager.Holder.INSTANCE.threads.isEmpty();
        boolean haveNotFinished = MicroApp.instance.isDownloading() && !MicroApp.instance.isDownloadComplete() && !MicroApp.instance.isFullGameInstalled();
        // Splitting happens only when promote threads exist and the main game download is active,
        // not complete and not installed.
        boolean haveSharedTasks = haveDownloadTasks && haveNotFinished;
        if (haveSharedTasks) {
            // The +1 counts the main download. Example: two promote threads and speed 90000 give
            // 30000 each.
            return speed / ( PromoteDownloadManager.Holder.INSTANCE.threads.keySet().size() + 1);
        }
        return speed;
    }

    public long getInitSpeed() {
        long initSpeed = UserInfoHolder.instance.userInfo == null ? 0 : UserInfoHolder.instance.userInfo.getDownloadInitSpeed();
        long installInitSpeed = !UserInfoHolder.instance.hasDownloadInstallGuide() ? 0 : UserInfoHolder.instance.userInfo.getDownloadInstallGuide().getDownloadInitSpeed();
        return selectSpeedBytes(initSpeed,installInitSpeed);
    }

    /**
     * Defaults to 100 when the chosen source is absent. It reads the guide delay when
     * installGuideEnabled is true and the plain delay otherwise, like selectSpeedBytes.
     */
    public long getLatencyThreshold() {
        long delay = 100;
        if (!installGuideEnabled) {
            UserInfo userInfo = UserInfoHolder.instance.userInfo;
            if (userInfo != null) {
                delay = userInfo.getDownloadDelay();
            }
        } else {
            if (UserInfoHolder.instance.hasDownloadInstallGuide()) {
                delay = UserInfoHolder.instance.userInfo.getDownloadInstallGuide().getDownloadDelay();
            }
        }
        return delay;
    }

    /**
     * Example: 200 becomes 204800. The choice depends only on installGuideEnabled, not on whether
     * a guide exists.
     */
    public final long selectSpeedBytes(long plainKb, long installGuideKb){
        return (installGuideEnabled ? installGuideKb : plainKb) * 1024;
    }


}
