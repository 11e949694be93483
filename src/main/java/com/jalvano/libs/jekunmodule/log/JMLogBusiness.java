/*
 * Writes log entries to a text file: addLog appends to the queue, handleLog processes and removes
 * the queue head, processLog renders it as a text block and saveToFile appends that to readMsg.txt
 * at the external storage root. createLog builds an EXCEPTION entry from a caught exception.
 * Disabled logging or a missing queue raise JMLogException, while write failures are swallowed.
 */
package com.jalvano.libs.jekunmodule.log;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class JMLogBusiness {
    /**
     * 按队列顺序写入日志
     *
     * @param model
     * @param queue
     * @throws JMLogException
     */
    public static void addLog(JMLogModel model, ArrayList<JMLogModel> queue, boolean isEnable) throws JMLogException {
        // Checked before the queue is touched, so entries logged while disabled never enter it.
        if (!isEnable) {
            throw new JMLogException("日志处理系统没有开启");
        }
        if (queue == null) {
            throw new JMLogException("日志队列为null");
        }
        queue.add(model);
        try {
            // Each call writes one entry, the head rather than the new one; if processing fails
            // the head stays, so with [A] left by a failed A, adding B gives [A, B], writes A and
            // leaves [B].
            handleLog(queue, isEnable);
        } catch (Exception e) {

        }
    }

    /**
     * 写入日志
     *
     * @param queue
     */
    public static void handleLog(ArrayList<JMLogModel> queue, boolean isEnable) throws JMLogException {
        if (!isEnable) {
            throw new JMLogException("日志处理系统没有开启");
        }
        if (queue == null || queue.size() <= 0) {
            throw new JMLogException("日志队列为null或没有待写队列没有元素");
        }
        //处理异常
        JMLogModel model = queue.get(0);
        processLog(model);
        queue.remove(0);
    }

    /**
     * 处理具体的日志，并保存到文件中
     *
     * @param model
     */
    public static void processLog(JMLogModel model) {
        System.out.println("type is : " + model.type);
        System.out.println("errror is : " + model.message);
        System.out.println("time is : " + model.time);
        // Layout: start banner, then type, message and time lines, then the stack, then the end
        // banner; the stack is added without a newline, so the trailing "\n" on each frame from
        // createLog keeps the end banner on its own line.
        String common = "=============== exception start ===============\n";
        String type = "type:";
        String message = "message:";
        String time = "time:";
        String end = "=============== exception end ===============\n";
        String statck = "stack:";
        common += type + model.type + "\n";
        common += message + model.message + "\n";
        common += time + model.time + "\n";
        common += statck + model.stack;
        common += end;
        try {
            saveToFile(common);
        } catch (Exception e) {

        }
    }

    /**
     * 根据异常来创建一条对应的日志
     *
     * @param e
     * @return
     */
    public static JMLogModel createLog(Exception e) {
        JMLogModel log = new JMLogModel();
        log.message = e.toString();
        log.type = JMLogType.EXCEPTION;
        // Epoch milliseconds as a decimal string.
        log.time = String.valueOf(System.currentTimeMillis());

        String statck = "";

        StackTraceElement[] stackElements = e.getStackTrace();
        for (int i = 0; i < stackElements.length; i++) {
            String statckTrace = i + ":::::" + "ClassName:" + stackElements[i].getClassName() + "  MethodName:" + stackElements[i].getMethodName() + "  FileName:" + stackElements[i].getFileName() + " Line:" + stackElements[i].getLineNumber();
            // The inner += first adds "\n" to the frame line, e.g. "0:::::ClassName:a.B
            // MethodName:m  FileName:B.java Line:12\n", then appends it to the stack.
            statck += statckTrace += "\n";
        }
        log.stack = statck;
        return log;
    }


    public static void saveToFile(String strS) throws JMLogException {
        BufferedWriter bw=null;
        File file;
        //获得SD卡状态
        String state =  Environment.getExternalStorageState();
        if(!state.equals( Environment.MEDIA_MOUNTED)){
            throw new JMLogException("请检查SD卡");
        }

        else{

            //获取SD卡路径
            file=  Environment.getExternalStorageDirectory();
            try {
                Log.e("这是什么", "======SD卡根目录：" + file.getCanonicalPath());
                if(file.exists())
                {
                    Log.e("这是什么","file.getCanonicalPath() == " + file.getCanonicalPath());
                }
                // Append mode plus a blank line before each block, so entries build up across
                // runs.
                bw=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file.getCanonicalPath()+"/readMsg.txt", true)));
                bw.newLine();//换行
                bw.write(strS);
            } catch (IOException e) {
                // Printed rather than thrown, so callers cannot tell a failed write from a good
                // one.
                e.printStackTrace();
            }finally{
                try {
                    if(bw!= null)
                        bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
