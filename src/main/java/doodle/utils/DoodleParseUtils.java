/*
 * Converts a doodle action to a JSON string and back. doodleActionToString writes a top-level
 * object holding the action type, an optional user id, the page, a brush object, a content value
 * that depends on the type, and a position array; stringToDoodleAction reads the same keys back
 * through DoodleAction.Builder. For shape, sticker, text and click actions the content is a JSON
 * string whose inner field is again a JSON string, so the reader unwraps two levels with
 * JSONTokener. Points are read back only for draw and eraser actions, and a clear action is
 * rebuilt from its type alone.
 */
package doodle.utils;

import android.text.TextUtils;

import doodle.DoodleAction;
import doodle.DoodleDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DoodleParseUtils {

    /**
     * make DoodleAction to JSON string
     */
    public static String doodleActionToString(DoodleAction action) {
        // A null action or the invalid type produces null instead of JSON text.
        if (action == null) {
            return null;
        }
        int actionType = action.getActionType();
        if (actionType == DoodleDefine.ACTION_INVALID) {
            return null;
        }

        // Both objects are created before the try block, so if a put fails the catch only logs it
        // and the method still returns whatever keys were added before the failure.
        JSONObject doodleJsonObject = new JSONObject();
        JSONObject contentObject = new JSONObject();
        try {
            doodleJsonObject.put(DoodleDefine.MtcDoodleActionTypeKey, actionType);
            // The user key is left out when the id is empty; stringToDoodleAction then reads an
            // empty id.
            if (!TextUtils.isEmpty(action.getUserId())) {
                doodleJsonObject.put(DoodleDefine.MtcDoodleUserUriKey, action.getUserId());
            }
            doodleJsonObject.put(DoodleDefine.MtcDoodlePageIdKey, action.getPageNumber());

            JSONObject brush = new JSONObject();
            // A color of 0 and a width of 0 or less are left out; the reader then gets 0 from
            // optInt for color and NaN from optDouble for width.
            if (action.getBrushColor() != 0) {
                brush.put(DoodleDefine.MtcDoodleColorKey, action.getBrushColor());
            }
            if (action.getBrushWidth() > 0.0F) {
                brush.put(DoodleDefine.MtcDoodleWidthKey, action.getBrushWidth());
            }
            // The brush object is always written, even when empty, so the reader's optJSONObject
            // finds an object rather than null.
            doodleJsonObject.put(DoodleDefine.MtcDoodleBrushKey, brush);

            // content objects are nested as JSON strings, not as JSON objects
            if (actionType == DoodleDefine.ACTION_STICKER) {
                JSONObject stickerContent = new JSONObject();
                stickerContent.put("emoji_unicode", action.getStickerUnicode());
                stickerContent.put("name", action.getStickerName());
                stickerContent.put("x", action.getX());
                stickerContent.put("y", action.getY());
                stickerContent.put("width", action.getWidth());
                stickerContent.put("height", action.getHeight());
                stickerContent.put("rotate", action.getRotate());

                // The sticker fields are stored as one JSON string under sticker_content, and that
                // wrapper is stringified again below, giving the two levels the reader unwraps.
                contentObject.put("sticker_content", stickerContent.toString());
                contentObject.put("sticker_user_define", action.getUserDefine());
                // The content value is the text of contentObject, not the object itself, so the
                // top-level field holds escaped JSON.
                doodleJsonObject.put(DoodleDefine.MtcDoodleContentKey, contentObject.toString());
            } else if (actionType == DoodleDefine.ACTION_OVAL ||
                    actionType == DoodleDefine.ACTION_RECT ||
                    actionType == DoodleDefine.ACTION_ARROW) {

                JSONObject shapeContent = new JSONObject();
                shapeContent.put("x", action.getX());
                shapeContent.put("y", action.getY());
                shapeContent.put("width", action.getWidth());
                shapeContent.put("height", action.getHeight());
                shapeContent.put("rotate", action.getRotate());
                // Only arrows carry an end point; ovals and rectangles stop at position, size and
                // rotation.
                if (actionType == DoodleDefine.ACTION_ARROW) {
                    shapeContent.put("end_x", action.getEndX());
                    shapeContent.put("end_y", action.getEndY());
                }
                contentObject.put("shape_content", shapeContent.toString());
                doodleJsonObject.put(DoodleDefine.MtcDoodleContentKey, contentObject.toString());

            } else if (actionType == DoodleDefine.ACTION_TEXT) {
                JSONObject textContent = new JSONObject();
                textContent.put("x", action.getX());
                textContent.put("y", action.getY());
                textContent.put("rotate", action.getRotate());
                textContent.put("text", action.getText());
                textContent.put("text_size", action.getTextSize());
                contentObject.put("text_content", textContent.toString());
                doodleJsonObject.put(DoodleDefine.MtcDoodleContentKey, contentObject.toString());

            } else if (actionType == DoodleDefine.ACTION_CLICK) {

                // Click actions reuse the text_content key but carry only position and rotation,
                // with no text or size.
                JSONObject drawingTextContent = new JSONObject();
                drawingTextContent.put("x", action.getX());
                drawingTextContent.put("y", action.getY());
                drawingTextContent.put("rotate", action.getRotate());
                contentObject.put("text_content", drawingTextContent.toString());
                doodleJsonObject.put(DoodleDefine.MtcDoodleContentKey, contentObject.toString());

            } else if (!TextUtils.isEmpty(action.getUserDefine())) {
                doodleJsonObject.put(DoodleDefine.MtcDoodleContentKey, action.getUserDefine());
            }

            // Each inner list becomes the text of a JSON array, and the outer array holds those
            // strings, so a list ["1","2","3"] is stored as one string element
            // "[\"1\",\"2\",\"3\"]".
            List<List<String>> lines = action.pathPoints();
            List<String> resultPoints = new ArrayList<>();
            if (lines != null && !lines.isEmpty()) {
                for (List<String> points : lines) {
                    JSONArray jsonArray = arrayToJsonArray(points);
                    resultPoints.add(jsonArray.toString());
                }
            }
            doodleJsonObject.put(DoodleDefine.MtcDoodlePositionKey, arrayToJsonArray(resultPoints));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doodleJsonObject.toString();
    }

    /**
     * Copies each string into a new JSONArray in list order.
     */
    private static JSONArray arrayToJsonArray(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        for (String value : list) {
            jsonArray.put(value);
        }
        return jsonArray;
    }

    /**
     * make JSON string to DoodleAction
     */
    public static DoodleAction stringToDoodleAction(String doodleActionData) {
        // Null or empty input throws instead of returning null, unlike malformed JSON, which
        // returns null from the catch below.
        if (TextUtils.isEmpty(doodleActionData)) {
            throw new RuntimeException("doodleActionData cannot be null!");
        }
        try {
            JSONObject jsonObject = new JSONObject(doodleActionData);
            // The type key is required; if it is missing, getInt throws JSONException and the
            // method returns null.
            int actionType = jsonObject.getInt(DoodleDefine.MtcDoodleActionTypeKey);
            DoodleAction.Builder builder = new DoodleAction.Builder(actionType);
            // A clear action needs no page, user, brush or content, so it is built from the type
            // alone.
            if (actionType == DoodleDefine.ACTION_CLEAR) {
                return builder.build();
            }

            // The page is required through getInt, while the user id is optional and becomes an
            // empty string when absent.
            builder.pageNumber(jsonObject.getInt(DoodleDefine.MtcDoodlePageIdKey));
            builder.userId(jsonObject.optString(DoodleDefine.MtcDoodleUserUriKey));

            JSONObject brush = jsonObject.optJSONObject(DoodleDefine.MtcDoodleBrushKey);
            if (brush != null) {

                // A missing width yields NaN from optDouble, which the cast keeps as float NaN.
                builder.brushWidth((float)brush.optDouble(DoodleDefine.MtcDoodleWidthKey));
                builder.brushColor(brush.optInt(DoodleDefine.MtcDoodleColorKey));
            }

            switch (actionType) {
                case DoodleDefine.ACTION_DRAW:
                case DoodleDefine.ACTION_ERASER: {
                    // getString turns the stored position array back into text, which is then
                    // parsed again as an array.
                    String positionStr = jsonObject.getString(DoodleDefine.MtcDoodlePositionKey);
                    JSONArray array = new JSONArray(positionStr);
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is itself the text of a JSON array; its first three entries
                        // form one point, and an element with fewer than three entries throws
                        // JSONException, which returns null.
                        JSONArray point = new JSONArray(array.get(i).toString());
                        builder.addPoint(point.getString(0), point.getString(1), point.getString(2));
                    }
                }break;
                case DoodleDefine.ACTION_STICKER: {
                    String contentStr = jsonObject.optString(DoodleDefine.MtcDoodleContentKey);
                    if (!TextUtils.isEmpty(contentStr)) {
                        // The cast assumes the content parses to an object; any other JSON value
                        // throws ClassCastException, which the JSONException handler does not
                        // catch.
                        JSONObject contentObject = (JSONObject) new JSONTokener(contentStr).nextValue();

                        String stickerStr = contentObject.optString("sticker_content");
                        JSONObject stickerObject = (JSONObject) new JSONTokener(stickerStr).nextValue();
                        builder.stickerUnicode(stickerObject.optString("emoji_unicode"));
                        builder.stickerName(stickerObject.optString("name"));
                        // Numbers are written as JSON numbers but read as text and parsed, so x
                        // 12.5 comes back as "12.5" and then 12.5f; a missing field gives "" and
                        // Float.parseFloat throws NumberFormatException, which escapes this
                        // method.
                        builder.x(Float.parseFloat(stickerObject.optString("x")));
                        builder.y(Float.parseFloat(stickerObject.optString("y")));
                        builder.width(Float.parseFloat(stickerObject.optString("width")));
                        builder.height(Float.parseFloat(stickerObject.optString("height")));
                        // optInt truncates a fractional rotation, so 45.7 reads back as 45, and a
                        // missing value reads as 0.
                        builder.rotate(stickerObject.optInt("rotate"));

                        builder.userDefine(contentObject.optString("sticker_user_define"));
                    }
                }break;
                case DoodleDefine.ACTION_OVAL:
                case DoodleDefine.ACTION_RECT:
                case DoodleDefine.ACTION_ARROW: {
                        String contentStr = jsonObject.optString(DoodleDefine.MtcDoodleContentKey);
                        if (!TextUtils.isEmpty(contentStr)) {
                            JSONObject contentObject = (JSONObject) new JSONTokener(contentStr).nextValue();
                            String shapeStr = contentObject.optString("shape_content");
                            JSONObject shapeObject = (JSONObject) new JSONTokener(shapeStr).nextValue();

                        builder.x(Float.parseFloat(shapeObject.optString("x")));
                        builder.y(Float.parseFloat(shapeObject.optString("y")));
                        // The end point is read only for arrows, matching what the writer puts.
                        if (actionType == DoodleDefine.ACTION_ARROW) {
                            builder.endX(Float.parseFloat(shapeObject.optString("end_x")));
                            builder.endY(Float.parseFloat(shapeObject.optString("end_y")));
                        }
                        builder.width(Float.parseFloat(shapeObject.optString("width")));
                        builder.height(Float.parseFloat(shapeObject.optString("height")));
                        builder.rotate(shapeObject.optInt("rotate"));
                        }
                }break;
                case DoodleDefine.ACTION_TEXT: {
                    String contentStr = jsonObject.optString(DoodleDefine.MtcDoodleContentKey);
                    if (!TextUtils.isEmpty(contentStr)) {
                        JSONObject contentObject = (JSONObject) new JSONTokener(contentStr).nextValue();
                        String textStr = contentObject.optString("text_content");
                        JSONObject textObject = (JSONObject) new JSONTokener(textStr).nextValue();
                        builder.x(Float.parseFloat(textObject.optString("x")));
                        builder.y(Float.parseFloat(textObject.optString("y")));
                        builder.text(textObject.optString("text"));
                        // The text size goes through the same text-then-parse path as the
                        // coordinates.
                        builder.textSize(Float.parseFloat(textObject.optString("text_size")));
                        builder.rotate(textObject.optInt("rotate"));
                    }
                }break;
                case DoodleDefine.ACTION_CLICK: {
                    String contentStr = jsonObject.optString(DoodleDefine.MtcDoodleContentKey);
                    if (!TextUtils.isEmpty(contentStr)) {
                        JSONObject contentObject = (JSONObject) new JSONTokener(contentStr).nextValue();
                        String textStr = contentObject.optString("text_content");
                        // Click content is read from text_content, the same key the writer uses
                        // for click actions.
                        JSONObject textObject = (JSONObject) new JSONTokener(textStr).nextValue();
                        builder.x(Float.parseFloat(textObject.optString("x")));
                        builder.y(Float.parseFloat(textObject.optString("y")));
                        builder.rotate(textObject.optInt("rotate"));
                    }
                }break;
                // Draw and eraser are handled above, so this covers every other type and keeps the
                // raw content string as the user-defined value, or an empty string when absent.
                default: {
                    String contentStr = jsonObject.optString(DoodleDefine.MtcDoodleContentKey);
                    builder.userDefine(contentStr);
                }break;
            }
            return builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON error while reading gives null, so callers must handle a null action.
            return null;
        }
    }
}
