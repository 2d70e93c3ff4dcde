package com.cydelix.tangmeeting.meeting.sharevideo.model;

import android.text.TextUtils;

import com.cydelix.net.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享视频信息。会议自定义数据 key 10 保存一个 JSON 数组，例如
 * [{"id":1,"url":"http://host/a.mp4","sourceType":"0","name":"a.mp4"}]；
 * sourceType "1" 表示纯音频（mp3）。
 */
public class ShareVideoModel {

    private static final String TAG = "ShareVideoModel";

    private int id;
    private String url;
    private String sourceType;
    private String name;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getName() {
        return name;
    }

    /**
     * Parses the key 10 string. A single object is read as a list of one. Null, empty or
     * malformed data gives an empty list, and entries without a url are skipped.
     *
     * @param data 会议自定义数据 key 10 的内容
     * @return 共享视频列表，不为 null
     */
    public static List<ShareVideoModel> getShareModelList(String data) {
        List<ShareVideoModel> result = new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            return result;
        }
        try {
            JsonElement element = JsonParser.parseString(data);
            Gson gson = new Gson();
            List<ShareVideoModel> models;
            if (element.isJsonArray()) {
                models = gson.fromJson(element, new TypeToken<List<ShareVideoModel>>() {
                }.getType());
            } else if (element.isJsonObject()) {
                models = new ArrayList<>();
                models.add(gson.fromJson(element, ShareVideoModel.class));
            } else {
                LogUtil.w(TAG, "share video data is not json: " + data);
                return result;
            }
            if (models != null) {
                for (ShareVideoModel model : models) {
                    if (model != null && !TextUtils.isEmpty(model.url)) {
                        result.add(model);
                    }
                }
            }
        } catch (RuntimeException e) {
            LogUtil.w(TAG, "bad share video data: " + data, e);
        }
        return result;
    }
}
