package com.sdk.game.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 编码与参数拼接工具
 */
public class CodeUtils {


    /**
     * Description :将字符串中的 \\uXXXX 转义还原为字符
     */
    public static String Unicode2GBK(String dataStr) {
        int index = 0;
        StringBuffer buffer = new StringBuffer();

        int length = dataStr.length();
        while (index < length) {
            if (index < length - 1 && "\\u".equals(dataStr.substring(index, index + 2))) {
                String charStr = "";
                charStr = dataStr.substring(index + 2, index + 6);

                char letter = (char) Integer.parseInt(charStr, 16);

                buffer.append(letter);
                index += 6;
            } else {
                buffer.append(dataStr.charAt(index));
                index++;
            }
        }
        return buffer.toString();
    }


    /**
     * 拼接参数
     */
    public static String appendParams(StringBuilder stringBuilder, Map<String, ?> params) {
        if (params == null || params.size() == 0) {
            return stringBuilder.toString();
        }
        // True means no pair has been written yet, so & goes only between pairs.
        boolean hasAppendParams = true;
        String paramsEncoding = "UTF-8";
        try {
            //Map集合方式存储的参数转换成URL参数字符串
            Set<String> keys = params.keySet();
            for (String key : keys) {
                if (!hasAppendParams) {
                    stringBuilder.append("&");
                }
                hasAppendParams = false;
                Object value = params.get(key);
                stringBuilder.append(URLEncoder.encode(key, paramsEncoding));
                stringBuilder.append("=");
                // Both key and value are encoded as UTF-8 form data, and a null value leaves the
                // value empty: {n="a b", x=null} gives "n=a+b&x=" when n comes first in the map's
                // order.
                stringBuilder.append(value != null ? URLEncoder.encode(value.toString(), paramsEncoding) : "");

            }
        } catch (UnsupportedEncodingException e) {
            // 返回已拼接的部分
        }

        return stringBuilder.toString();
    }



    /**
     * 拼接参数（按键名排序）
     */
    public static String sortAndAppendParams(StringBuilder stringBuilder, HashMap<String, String> map) {
        // Unlike appendParams, an empty or null map returns "" rather than the builder's contents.
        if (map == null || map.size() == 0) {
            return "";
        }
        boolean hasAppendParams = true;
        List<String> keys = new ArrayList<String>(map.size());
        for (HashMap.Entry<String, String> entry : map.entrySet()) {
            keys.add(entry.getKey());
        }
        // Keys sort by String.compareTo, so {b=2, a=1, B=3} gives "B=3&a=1&b=2"; neither keys nor
        // values are URL-encoded.
        Collections.sort(keys);
        try {
            for (String key : keys) {
                if (!hasAppendParams) {
                    stringBuilder.append("&");
                }
                hasAppendParams = false;
                Object value = map.get(key);
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(value != null ? value.toString() : "");
            }
        } catch (Exception e) {
            return "";
        }
        return stringBuilder.toString();
    }

}
