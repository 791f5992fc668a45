/*
 * Sends HTTP GET and POST requests and returns each reply body as one string, with its line breaks
 * dropped. The upload methods take barserverID and the target URL from the configuration classes,
 * build a form body, post it with sendPost and pass the reply to ResponseParse.parseString
 * together with a set of start markers. postStaticInfo also deletes from
 * conf/gamestatic.properties the entries that the reply confirms. Each method resets the shared
 * static logger and reloads log4j settings from conf/log4j.properties before it logs;
 * postErrorInfo(String) does this inside the thread it starts.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class BarServerRequest {
    /**
     * Shared by every method and reassigned on each call, including from the background thread
     * started by postErrorInfo(String), so it always points at the same named logger.
     */
    public static Logger log;

    /**
     * 发送 GET 请求，得到响应字符串结果
     * 
     * @param url
     *            请求URL
     * @param param
     *            请求参数
     * @return 响应字符串
     * @throws Exception
     */
    public static String sendGet(String url, String param) throws Exception {
        log = Logger.getLogger(BarServerRequest.class.getName());
        // The log4j settings path is relative, so the working directory must contain conf/; every
        // request method repeats this setup.
        PropertyConfigurator.configure("conf/log4j.properties");
        String result = "";
        String urlName = "";
        // param must not be null. An empty param uses the URL as given; otherwise param is
        // appended after '?' without encoding, so it must already be a valid query. For example,
        // url a and param x=1 give a?x=1.
        if (param.equals("")) {
            urlName = url;
        }
        else {
            urlName = url + "?" + param;
        }
        BufferedReader in = null;
        try {
            URL realUrl = new URL(urlName);
            URLConnection connection = realUrl.openConnection();
            connection.connect();
            // 将响应结果保存到字符串中
            in = new BufferedReader(new InputStreamReader(connection
                    .getInputStream()));
            String line;
            // readLine strips line terminators, so a reply made of the lines ok and ;done comes
            // back as ok;done.
            while ((line = in.readLine()) != null) {
                result += line;
            }
            in.close();
        }
        catch (Exception e) {
            // Any failure is logged and then rethrown unchanged. This includes a malformed URL, a
            // refused connection, or an HTTP error status, which getInputStream reports as an
            // IOException.
            log.error("Can't open the URL！ Due to:" + e.toString());
            throw e;
        }
        return result;
    }

    /**
     * 向指定URL发送POST方法的请求；请求体为 barID=barID&key=value 的形式。
     * 
     * @param url
     *            发送请求的URL
     * @param barID
     *            barserver 的 ID
     * @param key
     *            参数名
     * @param value
     *            参数值
     * @return 响应结果
     * @throws Exception
     */
    public static String sendPost(String url, String barID, String key,
            String value) throws Exception {
        log = Logger.getLogger(BarServerRequest.class.getName());
        PropertyConfigurator.configure("conf/log4j.properties");
        String result = "";

        try {
            URL httpurl = new URL(url);
            HttpURLConnection httpConn = (HttpURLConnection) httpurl
                    .openConnection();
            // 发送POST请求必须设置如下两行
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            // The PrintWriter and the URLEncoder below both use the platform default charset, so
            // the encoded value and the bytes written agree.
            PrintWriter out = new PrintWriter(httpConn.getOutputStream());
            // barID and key are written without encoding, so they must already be form-safe; only
            // value is encoded.
            out.print("barID=" + barID); // 发送请求参数
            out.print("&" + key + "=" + URLEncoder.encode(value, Charset.defaultCharset())); // 发送请求参数（值经URL编码，&、=、%不再拆开字段）
            // flush输出流的缓冲
            out.flush();
            out.close();
            // The request body was completed by close() above. Reading the input stream then waits
            // for the reply, and an error status throws here.
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    httpConn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
            in.close();

        }
        catch (Exception e) {
            log.error("Can't open the URL！ Due to:" + e.toString());
            throw e;
        }

        return result;
    }

    /**
     * 向指定URL发送POST方法的请求，各参数按顺序直接拼接发送（不会自动加‘&’）；出错时只记录日志。
     * 
     * @param url
     *            发送请求的URL
     * @param params
     *            请求参数，拼接后应为 barID=id&name1=value1&name2=value2 的形式。
     * @return 响应结果
     */
    public static String sendPost(String url, String[] params) {
        log = Logger.getLogger(BarServerRequest.class.getName());
        PropertyConfigurator.configure("conf/log4j.properties");
        String result = "";
        try {

            URL httpurl = new URL(url);
            HttpURLConnection httpConn = (HttpURLConnection) httpurl
                    .openConnection();
            // 发送POST请求必须设置如下两行
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            PrintWriter out = new PrintWriter(httpConn.getOutputStream());
            // Elements are printed back to back. For example, {"barID=7", "&a=1"} sends
            // barID=7&a=1. A null element is printed as the text null.
            for (int i = 0; i < params.length; i++) {
                out.print(params[i]); // 发送请求参数
            }
            // flush输出流的缓冲
            out.flush();
            out.close();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    httpConn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
            in.close();
        }
        catch (Exception e) {
            // Unlike the other overload, failures are logged and swallowed. The caller then gets
            // whatever was read so far, normally an empty string.
            log.error("Can't open the URL！ Due to:" + e.toString());
        }
        return result;
    }

    /**
     * 上传静态信息，并根据响应删除本地已确认的记录
     * 
     * @throws Exception
     */
    public static void postStaticInfo() throws Exception {
        log = Logger.getLogger(BarServerRequest.class.getName());
        PropertyConfigurator.configure("conf/log4j.properties");
        // getConfigItems is the static method inherited from BarserverConfig, so barserverID is
        // looked up in the properties that method loads.
        String barID = BarserverLicense.getConfigItems().getProperty(
                "barserverID");
        StaticInfo info = new StaticInfo();
        try {
            // If the file can't be set up, the failure is only logged and loading continues with
            // the three sections below.
            info.initStaticFile();
        }
        catch (IOException e1) {
            log
                    .error("The file gamestatic.properties isn't exist, and  can't create this file either !");
        }
        String[] gameInfomations = info.loadInfo("conf/gamestatic.properties",
                "xgame_game_static_info");
        String[] adInfomations = info.loadInfo("conf/gamestatic.properties",
                "xgame_ad_static_info");
        // 终端，其他一些客户端信息；
        String[] clientsInfomations = info.loadInfo("conf/gamestatic.properties", "xgame_other_static_info");
        // 每段信息前后各加一个 start / end 标记，再加上首个空串，共多出 7 项
        String[] sendInfo = new String[gameInfomations.length
                + adInfomations.length + clientsInfomations.length + 7];
        log.debug("gameInfomations length is: " + gameInfomations.length + ". adInfomations length is: " + adInfomations.length + ". clientsInfomations length is: " + clientsInfomations.length + ". sendInfo l is: " + sendInfo.length);
        // Worked layout for 2 game, 1 ad and 1 other entries, giving 11 slots: [0] is empty, [1]
        // is the game start, [2..3] are the games, [4] is the game end, [5] is the ad start, [6]
        // is the ad, [7] is the ad end, [8] is the other start, [9] is the other entry and [10] is
        // the other end.
        sendInfo[0] = "";
        sendInfo[1] = "xgame_game_static_info_start;";
        int i = 0;
        for (i = 0; i < gameInfomations.length; i++)
            sendInfo[i + 2] = gameInfomations[i] + "";
        // After the loop, i equals gameInfomations.length, so the end marker lands right after the
        // last game entry. The later sections compute their offsets from the lengths directly.
        sendInfo[i + 2] = "xgame_game_static_info_end;";
        sendInfo[i + 3] = "xgame_ad_static_info_start;";
        for (i = 0; i < adInfomations.length; i++)
            sendInfo[i + gameInfomations.length + 4] = adInfomations[i] + "";
        sendInfo[gameInfomations.length + adInfomations.length + 4] = "xgame_ad_static_info_end;";
        sendInfo[gameInfomations.length + adInfomations.length + 5] = "xgame_other_static_info_start;";
        for (i = 0; i < clientsInfomations.length; i++)
            sendInfo[i + gameInfomations.length + adInfomations.length + 6] = clientsInfomations[i] + "";
        sendInfo[gameInfomations.length + adInfomations.length + clientsInfomations.length + 6] = "xgame_other_static_info_end;";

        String postInfo = "";
        // The slots are joined without a separator, and each marker carries its own trailing ';'.
        for (i = 0; i < sendInfo.length; i++)
            postInfo += sendInfo[i];
        log.debug("The staticInfo is: " + postInfo);

        String confirmInfo = "";
        try {
            // The body is barID=<id>&staticInfo=<encoded text>. A failed post is rethrown before
            // any local entry is deleted.
            confirmInfo = sendPost(
                    BarserverConfig.getConfigItems().getProperty("postURL"),
                    barID, "staticInfo", postInfo);
        }
        catch (Exception e1) {
            throw e1;
        }

        // These are the markers passed to parseString. The reply values are then read from res
        // using the same array slots as keys.
        String[] starter = new String[4];
        starter[3] = "xgame_game_static_info_end";
        starter[2] = "xgame_other_static_info=";
        starter[1] = "xgame_game_static_info=";
        starter[0] = "xgame_ad_static_info=";
        Map res = new HashMap();

        // 确认是否发送成功；确认已收到；并删除记录的本地信息。
        try {
            log.debug("The response is: " + confirmInfo);
            res = ResponseParse.parseString(confirmInfo, starter, ";");
        }

        catch (ParseException e) {
            throw e;
        }

        catch (Exception e) {
            throw e;
        }
        // If the reply lacks the ad or game key, get returns null and toString throws here. The
        // exception leaves the method before anything is deleted.
        log.debug("Response AD date is :" + res.get(starter[0]).toString()
                + "#");
        log.debug("Response game date is :" + res.get(starter[1]).toString()
                + "#");
        // Removes from the local file the ad and game entries listed in the parsed reply values.
        info.deletInfo("conf/gamestatic.properties", "xgame_ad_static_info",
                res.get(starter[0]).toString());
        info.deletInfo("conf/gamestatic.properties", "xgame_game_static_info",
                res.get(starter[1]).toString());
        // The other-info section may be missing from the reply. A missing key or a failed delete
        // is logged and printed, but does not fail the upload.
        try {
            log.debug("Response client date is :" + res.get(starter[2]).toString() + "#");
            info.deletInfo("conf/gamestatic.properties",
                    "xgame_other_static_info", res.get(starter[2])
                            .toString());
        }
        catch (Exception e) {
            log.error("WEB 端还未实现终端在线统计!");
            Out.printExecption(e);
        }

    }

    /**
     * Posts the ad statistics that AdStaticInfo builds to postURL under the key staticInfo. The
     * reply is then parsed with the xps_ad_static_info markers, and a ParseException or any other
     * failure propagates to the caller.
     */
    public static void postAdStaticInfo() throws Exception {
        log = Logger.getLogger(BarServerRequest.class.getName());
        PropertyConfigurator.configure("conf/log4j.properties");
        String barID = BarserverLicense.getConfigItems().getProperty(
                "barserverID");
        AdStaticInfo adStaticInfo = new AdStaticInfo(30,
                "EBGame/EB-Game/data.xml");
        Set adStaticItems = adStaticInfo.getAdStaticItems();
        String postInfo = adStaticInfo.makePostInfo(adStaticItems);
        System.out.println(postInfo);
        String confirmInfo = "";
        try {
            confirmInfo = sendPost(
                    BarserverConfig.getConfigItems().getProperty("postURL"),
                    barID, "staticInfo", postInfo);
        }
        catch (Exception e1) {
            throw e1;
        }

        String[] starter = new String[2];
        starter[1] = "xps_ad_static_info_end";
        starter[0] = "xps_ad_static_info=";
        Map res = new HashMap();

        // 确认是否发送成功；确认已收到。
        try {
            log.debug("The response is: " + confirmInfo);
            // Only parsing is done here; the returned map is not consulted and no local data is
            // removed.
            res = ResponseParse.parseString(confirmInfo, starter, ";");
        }
        catch (ParseException e) {
            throw e;
        }
        catch (Exception e) {
            throw e;
        }
    }

    /**
     * 向 areaserver 传递 exception。此处直接包含了 catch 的操作，不需要再去抛出。
     * 
     * @param ex
     */
    @SuppressWarnings("unchecked")
    public static void postErrorInfo(Exception ex) {
        log = Logger.getLogger(BarServerRequest.class.getName());
        PropertyConfigurator.configure("conf/log4j.properties");
        String barID = BarserverLicense.getConfigItems().getProperty(
                "barserverID");
        // Spaces in the exception text become underscores before sending; sendPost still
        // URL-encodes the result.
        String err = Out.getExceptionInfo(ex).replace(" ", "_");
        String confirmInfo = "";
        try {
            // The post runs on the caller's thread against postErrURL. Any failure inside this
            // try, including one from reading the config, is only logged.
            confirmInfo = sendPost(BarserverConfig.getConfigItems()
                    .getProperty("postErrURL"), barID, "errorInfo", err);
            log
                    .info("Exception has been send to areaserver! The exception is : "
                            + ex.toString()
                            + " The response from barserver is : "
                            + confirmInfo);
        }
        catch (Exception e1) {
            log.error("Exception hasn't been send to areaserver! The exception is : "+ ex.toString() + "The fail's reason is: " + e1.toString());
        }

    }

    /**
     * 方法重载，用字符串来直接记录错误
     * 
     * @param err
     */
    @SuppressWarnings("unchecked")
    public static void postErrorInfo(final String err) {
        // The whole upload runs on a new thread, so the caller returns at once and errors stay
        // inside that thread's log output.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                log = Logger.getLogger(BarServerRequest.class.getName());
                PropertyConfigurator.configure("conf/log4j.properties");
                String barID = BarserverLicense.getConfigItems().getProperty(
                        "barserverID");
                // errs, with underscores, appears only in the log messages; the post body uses err
                // as passed in.
                String errs = err.replace(" ", "_");
                String confirmInfo = "";
                try {
                    confirmInfo = sendPost(BarserverConfig.getConfigItems()
                            .getProperty("postErrURL"), barID, "errorInfo", err);
                    log
                            .info("Exception has been send to areaserver! The exception is : "
                                    + errs
                                    + " The response from barserver is : "
                                    + confirmInfo);
                }
                catch (Exception e1) {
                    log
                            .error("Exception hasn't been send to areaserver! The exception is : "
                                    + errs
                                    + "The fail's reason is: "
                                    + e1.toString());
                }
            }

        };
        Thread posterr = new Thread(r);
        posterr.start();
    }

}
