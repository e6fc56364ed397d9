/*
 * Keeps a downgrade level from 0 to 4 for one key prefix and saves it to the store along with the
 * time of each change. downgrade moves one level up. restore counts calls and moves one level down
 * once there have been enough calls or enough time has passed. Both do nothing while the config
 * disables downgrading.
 */
package app.tracking;

public class DowngradeManager {
    public String prefix;
    public int level;
    public int changed;
    public int attemptCount;//次数
    public long windowStartTime;//开始时间
    public long levelStartTime;
    public SdkContext context;

    //每一级的参数，第二列为恢复上一级前需要的次数
    public static final long[][] LEVEL_TABLE = {
            {60000, 0, 10},
            {120000, 5, 1},
            {240000, 5, 1},
            {480000, 4, 1},
            {960000, 2, 1}
    };

    public DowngradeManager(String prefix, SdkContext context) {
        this.context = context;
        this.prefix = prefix;
        level = 0;
        //三小时内保存的降级等级仍然有效
        long time = this.context.store.getLong(prefix + "downgrade_time", 0);
        long now = System.currentTimeMillis();
        // A saved level is reused only if it was written less than three hours (10,800,000 ms)
        // ago. Otherwise both keys are removed and the level stays at 0.
        if (now - time < 3 * 3600 * 1000) {
            level = this.context.store.getInt(prefix + "downgrade_index", 0);
        } else {
            this.context.store.remove(prefix + "downgrade_time").remove(prefix + "downgrade_index");
        }
    }

    /**
     * 降级是否可用
     *
     * @return 布尔值
     */
    public final boolean isEnabled() {
        return this.context.config.isDowngradeEnabled();
    }

    public void downgrade() {
        if (!isEnabled()) return;

        // The last row (level 4) cannot go higher, so only the attempt count starts again.
        if (level < LEVEL_TABLE.length - 1) {
            long now = System.currentTimeMillis();
            level += 1;
            changed = 1;
            attemptCount = 0;
            levelStartTime = now;
            windowStartTime = now;
            context.store.putLong(prefix + "downgrade_time", now).putInt(prefix + "downgrade_index", level);
        } else {//重置降级次数
            attemptCount = 0;
        }
    }

    public void restore() {
        if (!isEnabled()) return;

        long now = System.currentTimeMillis();
        // Steps down once the count reaches the level's threshold or more than 30 minutes have
        // passed since the window began. For example, at level 2 five calls raise the count from 0
        // to 5, and the sixth call drops to level 1. At level 0 the threshold is 0, so this branch
        // always runs but changes nothing.
        if (attemptCount >= LEVEL_TABLE[level][1] || now - windowStartTime > 1800000) {
            if (level > 0) {
                now = System.currentTimeMillis();
                level -= 1;
                changed = 1;
                attemptCount = 1;
                levelStartTime = now;
                windowStartTime = now;
                context.store.putLong(prefix + "downgrade_time", now).putInt(prefix + "downgrade_index", level);
            }
        } else {//增加降级的次数
            attemptCount += 1;
        }
    }
}
