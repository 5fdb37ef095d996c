package com.valtetor.cloud.game.mvp.model.entity;

import java.util.List;

/**
 * 排队信息
 */
public class QueueInfo {

    /**
     * One queue of the status payload: its position and the priorities it serves.
     */
    public static class QueuesBean {
        public int index;
        public List<Integer> priorities;

        public int getIndex() {
            return index;
        }

        public List<Integer> getPriorities() {
            return priorities;
        }
    }
}
