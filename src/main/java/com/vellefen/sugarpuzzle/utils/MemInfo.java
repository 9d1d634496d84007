/*
 * Reports memory sizes in kilobytes: the free amount from ActivityManager and the total parsed
 * from the first line of /proc/meminfo.
 */
package com.vellefen.sugarpuzzle.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemInfo {
    // 获取android当前可用内存大小

    public static long getmem_UNUSED(Context mContext) {
        // availMem is in bytes and is divided by 1024 below, so 2147483648 bytes returns 2097152.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        //获取MemoryInfo对象
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        //获取系统可用内存，赋值给MemoryInfo对象
        am.getMemoryInfo(mi);
        //当前系统可用内存 ,将获得的内存大小规格化
        long MEM_UNUSED = mi.availMem / 1024;



        return MEM_UNUSED;
    }

    // 获得android总内存
    public static long getmem_TOLAL() {
        // Only the first line of /proc/meminfo is read, which is normally the MemTotal line, e.g.
        // "MemTotal:  3854652 kB".
        long mTotal;
        // /proc/meminfo读出的是系统内存大小信息的文本
        String path = "/proc/meminfo";
        // 系统内存大小文本内容
        String content = null;
        BufferedReader br = null;
        try {
            // The reader is given an 8-character buffer.
            br = new BufferedReader(new FileReader(path), 8);
            String line;
            if ((line = br.readLine()) != null) {
                content = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // beginIndex
        int begin = content.indexOf(':');
        // endIndex
        int end = content.indexOf('k');
        // 截取字符串信息

        content = content.substring(begin + 1, end).trim();
        // Takes the text between the first ':' and the first 'k' and trims it, so "MemTotal:
        // 3854652 kB" gives 3854652.
        mTotal = Integer.parseInt(content);
        return mTotal;
    }

}
