/*
 * Writes a one-column spreadsheet of row numbers with EasyExcel from the command line, with a
 * progress write handler taken from a Spring context set up before writing begins.
 */
package com.af.v4.system.common.excel.core;

import com.alibaba.excel.EasyExcel;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出示例
 */
public class ExportExample {

    /**
     * 参数: <file> <rows> <taskId> <userId>
     */
    public static void main (String[] args) {
        int rows = Integer.parseInt(args[1]);
        // Scanning com.af.v4 registers the handler bean; try-with-resources closes the context
        // once the write ends.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.af.v4")) {
            ExportStaffProgressWriteHandler handler = context.getBean(ExportStaffProgressWriteHandler.class);
            // The handler receives the row count, the task id from args[2], the user id from
            // args[3] and a true flag before it is registered, so it is set up before any row is
            // written.
            handler.init(rows, Integer.parseInt(args[2]), args[3], true);
            List<List<Object>> data = new ArrayList<>();
            // Each row holds one number, 1 through rows, under the single header.
            for (int i = 1; i <= rows; i++) {
                data.add(List.of(i));
            }
            EasyExcel.write(args[0]).head(List.of(List.of("序号"))).registerWriteHandler(handler).sheet().doWrite(data);
        }
    }
}
