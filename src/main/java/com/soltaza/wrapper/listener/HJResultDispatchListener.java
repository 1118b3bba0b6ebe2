package com.soltaza.wrapper.listener;

/**
 * 游戏回调：type 为结果码，msg 为描述，data 为返回数据
 */
public interface HJResultDispatchListener {
    void dispatchResult(int type, String msg, String data);
}
