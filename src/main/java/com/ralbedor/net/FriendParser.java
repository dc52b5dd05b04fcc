/*
 * Static helper that turns friend lists from three JSON shapes into lists of Friend. parse stores
 * the text in the static json field and dispatches on type; each private parser reads that field
 * and updates the static hasMore flag telling callers whether another page exists. All state is
 * static, so each call overwrites what the previous one left, and page has to be set before a
 * type-1 parse that relies on total_number.
 */
package com.ralbedor.net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralbedor.model.Friend;
import com.ralbedor.util.Logger;

/**
 * 解析好友列表的帮助类
 *
 */
public class FriendParser {

    /**
     * Written by parse right before a private parser runs, since the private parsers take no
     * argument.
     */
    private static String json;// 服务端返回的json

    private static String tag = "FriendPaser";
    /**
     * Left unchanged by paths that never reach an assignment, such as a QQ reply with non-zero ret
     * or a weibo reply with neither cursor nor total_number.
     */
    public static boolean hasMore;
    public static int page;// 微博页数

    /**
     * Reads the "response" array; fewer than 20 entries means no more pages, so 19 gives false and
     * 20 gives true. Each entry needs id, name and an avatar array, otherwise the exception ends
     * the loop and the friends built so far are returned.
     */
    private static List parseListResponse() {
        // 解析服务端返回的好友列表json
        List<Friend> lstFriend = new ArrayList<Friend>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("response");
            int count = jsonArray.length();
            if (count < 20)
                hasMore = false;
            else
                hasMore = true;

            for (int i = 0; i < count; i++) {
                // 获取一个对象的昵称和id
                JSONObject tempObject = jsonArray.getJSONObject(i);
                Friend f = new Friend(tempObject.getString("id"),
                        tempObject.getString("name")
                );
                // 循环获取头像
                JSONArray avatarArray = tempObject.getJSONArray("avatar");

                int avatarCount = avatarArray.length();
                for (int j = 0; j < avatarCount; j++) {
                    JSONObject obj = avatarArray.getJSONObject(j);
                    // The first avatar whose size is "HEAD" sets the head URL; when none matches,
                    // setHead is never called for that friend.
                    if (obj.getString("size").equals("HEAD")) {
                        f.setHead(obj.getString("url")
                        );
                        break;
                    }
                }
                lstFriend.add(f);
            }
        } catch (Exception e) {
            Logger.error(tag, "json解析错误", e);
            return lstFriend;
        }
        return lstFriend;
    }

    /**
     * 解析返回的json
     *
     * @param type 0 QQ, 1 微博, 4 列表
     */
    @SuppressWarnings("rawtypes")
    public static List parse(int type, String json) {
        FriendParser.json = json;
        // Any type other than 0, 1 or 4 returns null without parsing, though json has already been
        // overwritten.
        if (type == 0) {
            return parseQqResponse();

        } else if (type == 1) {
            return parseWeiboResponse();
        } else if (type == 4) {
            return parseListResponse();
        }
        return null;
    }

    /**
     * 解析QQ返回的数据
     */
    private static List parseQqResponse() {
        // Returns null when ret is not 0 or any JSON step fails, unlike the list parser, which
        // keeps partial results. The "data" field and each "info" element are themselves JSON text
        // and are parsed a second time.
        List<Friend> lstFriend = new ArrayList<Friend>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getInt("ret") == 0) {
                JSONObject obj = new JSONObject(jsonObject.getString("data"));
                // A hasnext of 0 means more pages remain.
                if (obj.getInt("hasnext") == 0) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                JSONArray array = obj.getJSONArray("info");
                JSONObject temp;
                for (int i = 0; i < array.length(); i++) {
                    temp = new JSONObject(array.getString(i));
                    // Uses "head" when "headurl" is absent or null, otherwise "headurl", and
                    // appends "/50" to either.
                    if (temp.isNull("headurl")) {
                        Friend f = new Friend(temp.getString("openid"),
                                temp.getString("nick")
                                , temp.getString("head") + "/50"
                        );
                        f.remark = temp.getString("name");
                        lstFriend.add(f);

                    } else {
                        Friend f = new Friend(temp.getString("openid"),
                                temp.getString("nick")
                                , temp.getString("headurl") + "/50"
                        );

                        f.remark = temp.getString("name");
                        lstFriend.add(f);
                    }

                }
            } else {
                Logger.info(tag, "QQ服务端返回数据失败");
                return null;
            }
        } catch (JSONException e) {
            Logger.error(tag, "json解析错误", e);
            return null;
        }
        return lstFriend;
    }

    /**
     * 解析微博返回的json
     */
    private static List parseWeiboResponse() {
        // 解析服务端返回的好友列表json
        List<Friend> lstFriend = new ArrayList<Friend>();
        // Paging comes from cursors when present: next_cursor 40 and previous_cursor 20 differ by
        // 20, so hasMore is true, while a difference of 19 gives false. Otherwise total_number is
        // compared with page times 50: total 120 at page 2 leaves 20, true, and at page 3 leaves
        // -30, false.
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("next_cursor")) {
                if (jsonObject.getInt("next_cursor")
                        - jsonObject.getInt("previous_cursor") < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
            } else if (jsonObject.has("total_number")) {
                if (jsonObject.getInt("total_number") - (page * 50) > 0) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
            }
            // Accepts either a "users" array or a single user object carrying "idstr"; with
            // neither it returns null.
            if (!jsonObject.isNull("users")) {
                JSONArray array = jsonObject.getJSONArray("users");
                JSONObject temp;

                for (int i = 0; i < array.length(); i++) {
                    temp = new JSONObject(array.getString(i));
                    // 获取一个对象的昵称、id和头像
                    Friend f = new Friend(temp.getString("idstr"),
                            temp.getString("name"),
                            temp.getString("profile_image_url"
                            )
                    );
                    f.remark = temp.getString("name");
                    lstFriend.add(f);
                }
            } else if (!jsonObject.isNull("idstr")) {
                Friend f = new Friend(jsonObject.getString("idstr"),
                        jsonObject.getString("name"),
                        jsonObject.getString("profile_image_url"
                        )
                );
                f.remark = jsonObject.getString("name");
                lstFriend.add(f);
            } else {
                Logger.info(tag, "没有解析出来");
                return null;
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, so the friends parsed before it are still returned.
            Logger.error(tag, "json解析错误", e);
        }
        return lstFriend;
    }

}
