/*
 * Tracks one pending selection whose deadline is 2,000 units after begin, in whatever clock the
 * caller passes. begin refuses while a selection is pending or when the target is negative.
 * resolve shows a notice for 1,800 units on acceptance or 4,000 on rejection. tick rejects a
 * pending selection once its deadline passes, and clears an expired notice only when nothing is
 * pending.
 */
package com.prilerio.client.ui;

public final class SelectionFeedback {
    private int pending = -1;
    private long deadline;
    private long noticeUntil;
    private String notice = "";

    public int pending() {
        return pending;
    }

    public boolean begin(int target, long now) {
        if (pending >= 0 || target < 0) return false;
        pending = target;
        deadline = now + 2_000L;
        notice = "";
        return true;
    }

    public void resolve(boolean accepted, String message, long now) {
        if (pending < 0) return;
        pending = -1;
        notice = message;
        noticeUntil = now + (accepted ? 1_800L : 4_000L);
    }

    public void tick(long now) {
        if (pending >= 0 && now >= deadline) resolve(false, "Not confirmed — try again", now);
        if (now >= noticeUntil && pending < 0) notice = "";
    }

    public String notice() { return notice; }

    public void reset() {
        pending = -1;
        notice = "";
        noticeUntil = 0L;
        deadline = 0L;
    }
}
