package app.net.api;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The event report body: the report's fields, in their order, as a JSON array of strings.
 */
public class ReportBody {

    public static String encode(List<String> entries) {
        return JSON.toJSONString(entries);
    }
}
