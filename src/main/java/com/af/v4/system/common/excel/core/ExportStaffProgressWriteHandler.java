/*
 * Tracks how many data rows an Excel export has written and reports the fraction done to the
 * af-task service through LogicService.remoteRun. init must set the row total and task details
 * before rows are written. Each data row then raises the count and may send one progress update.
 * Prototype scope gives each lookup its own instance, so the counters are not shared between
 * exports.
 */
package com.af.v4.system.common.excel.core;

import com.af.v4.system.common.logic.service.LogicService;
import com.alibaba.excel.write.handler.RowWriteHandler;
import com.alibaba.excel.write.handler.context.RowWriteHandlerContext;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 导出进度监听
 */
@Component
@Scope("prototype")
public class ExportStaffProgressWriteHandler implements RowWriteHandler {

    private static final Logger log = LoggerFactory.getLogger(ExportStaffProgressWriteHandler.class);

    /**
     * 用于记录上次已保存的进度值
     */
    private double savedProgress = 0;

    /**
     * 用于记录导出总行数
     */
    private int totalRows = 0;

    /**
     * 用于记录当前行数
     */
    private int currentRow = 0;

    /**
     * 是否使用webSocket向前端推送进度
     */
    private boolean useWebSocket = false;

    /**
     * 用户ID
     */
    private String userId = "";

    /**
     * 任务ID
     */
    private int taskId = 0;

    /**
     * 任务微服务名称
     */
    private final String SERVICE_NAME = "af-task";

    /**
     * LOGIC服务
     */
    private LogicService logicService;

    public ExportStaffProgressWriteHandler (LogicService logicService) {
        this.logicService = logicService;
    }

    /**
     * 初始化
     */
    public void init (int totalRows, int taskId, String userId, boolean useWebSocket) {
        // Call before the writer starts. currentRow and savedProgress are not reset here, so each
        // instance serves one export.
        this.totalRows = totalRows;
        this.taskId = taskId;
        this.userId = userId;
        this.useWebSocket = useWebSocket;
    }

    /**
     * Example with totalRows 200: row 1 gives ceil(0.5)/100 = 0.01, which is above 0, so it is
     * sent and the threshold becomes 0.05. Row 11 gives 0.06 and is sent, and the threshold
     * becomes 0.10. The last row is always sent.
     */
    @Override
    public void afterRowCreate (RowWriteHandlerContext context) {
        Integer relativeRowIndex = context.getRelativeRowIndex();
        // A null relative index or a head row is skipped, so header rows do not count toward
        // totalRows.
        Boolean isHead = context.getHead();
        //  表头行数据不处理
        if (relativeRowIndex != null && !isHead) {
            //  已导出行数自增
            ++currentRow;
            //  获得进度值
            double progress = (double) currentRow / totalRows;
            //  向上取整到2位小数
            progress = Math.ceil(progress * 100) / 100;
            //  如果进度大于已保存的进度值或为末行, 则更新(这样保证了不会重复更新)
            if (progress > savedProgress || currentRow == totalRows) {
                //  整理数据
                JSONObject param = new JSONObject()
                        .put("useWebSocket", useWebSocket)
                        .put("id", taskId)
                        .put("f_user_id", userId)
                        .put("f_task_progress", progress);
                //  调用任务微服务接口, 更新任务表进度
                logicService.remoteRun(SERVICE_NAME, "taskUpdateProgress", String.valueOf(param));
                //  已保存的进度值自增5%
                savedProgress += 0.05;
            }
        }
    }
}
