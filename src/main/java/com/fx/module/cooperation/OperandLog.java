package com.fx.module.cooperation;

/**
 * One entry of a review's activity log, as parsed by ReviewManager.fetchOperandLogs: who acted,
 * when, their avatar URL and the kind of action ("1" commented, "2" created, "3" not opened...).
 */
class OperandLog {
    String userName;
    String startTime;
    String avatar;
    String type;
}
