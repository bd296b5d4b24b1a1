/*
 * Reads a whole CSV file into a list of rows and writes such a list back out, using opencsv over a
 * byte stream with an explicit character set. readCSV detects the encoding through
 * FileUtil.getFileEncode, while writeCSV takes it from the caller. Both log failures instead of
 * throwing: readCSV then returns null and writeCSV returns false.
 */
package org.bi.util;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * @class CSV工具
 * @function CSV文件处理
 */
public class CSVUtil {

    private static Logger logger = LogManager.getLogger(CSVUtil.class);

    /**
     * 读取相关CSV文件内容
     * @function
     * @param fileName 文件路劲
     * @return List<String[]>返回CSV文件内容
     */
    public static List<String[]> readCSV(String fileName) {
        CSVReader reader = null;
        List<String[]> contentList = null;
        try {
            // The detected encoding name goes straight to InputStreamReader, so a name the JVM
            // does not support throws there and the method returns null.
            String fileCode = FileUtil.getFileEncode(fileName);
            FileInputStream fis = FileUtils.openInputStream(new File(fileName));
            reader = new CSVReader(new InputStreamReader(fis, fileCode));
            // readAll loads every record into memory at once, one String[] of fields per record.
            contentList = reader.readAll();
        } catch (Exception e) {
            logger.error("error:", e);
            return contentList;
        } finally {
            // Closing the CSVReader also closes the wrapped reader and file stream. A close
            // failure is only logged, and rows already read are still returned.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    logger.error("error:", e);
                }
                reader = null;
            }
        }
        return contentList;
    }

    /**
     * 回写相关CSV文件内容
     * @function
     * @param fileName 文件路劲
     * @param fileCode 文件编码
     * @param contentList 写入的CSV内容
     * @return 执行成功:true 执行失败:false
     */
    public static boolean writeCSV(String fileName, String fileCode,
            List<String[]> contentList) {
        boolean retVal = false;
        CSVWriter writer = null;
        try {
            // Commons IO creates any missing parent directories and truncates an existing file
            // rather than appending to it.
            FileOutputStream fos = FileUtils.openOutputStream(new File(fileName));
            writer = new CSVWriter(new OutputStreamWriter(fos, fileCode));
            writer.writeAll(contentList);
            // The writer keeps write errors (such as a full disk) to itself: checkError flushes
            // and reports them.
            retVal = !writer.checkError();
        } catch (Exception e) {
            logger.error("error:", e);
            return retVal;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    logger.error("error:", e);
                    // Close flushes whatever the writer still buffers, so a close failure turns a
                    // result that checkError had passed into false.
                    retVal = false;
                }
                writer = null;
            }
        }
        return retVal;
    }

}
