/*
 * Collects shared constants: integer action codes and string keys. Every ACTION code is distinct.
 * Most fall between 0x100 and 0x10f, with an invalid marker below that range and an extra base
 * above it. Each Mtc key's value equals its own name.
 */
package doodle;

public class DoodleDefine {
    public static final int ACTION_START = 0x00000100;
    public static final int ACTION_STOP = 0x00000101;
    public static final int ACTION_UNDO = 0x00000102;
    public static final int ACTION_CLEAR = 0x00000103;
    public static final int ACTION_DRAW = 0x00000104;

    public static final int ACTION_ERASER = 0x00000105;

    public static final int ACTION_STICKER = 0x00000106;
    public static final int ACTION_SELECT_PAGE = 0x00000107;

    public static final int ACTION_FETCH = 0x00000108;
    public static final int ACTION_REQUEST = 0x00000109;
    public static final int ACTION_RESPONSE = 0x0000010a;

    public static final int ACTION_OVAL = 0x0000010c;
    public static final int ACTION_RECT = 0x0000010d;
    public static final int ACTION_ARROW = 0x0000010e;

    public static final int ACTION_CLICK = 0x0000010f;

    /**
     * Listed apart from the others but numbered 0x10b, which fills the gap between ACTION_RESPONSE
     * at 0x10a and ACTION_OVAL at 0x10c.
     */
    public static final int ACTION_TEXT = 0x0000010b;

    /**
     * At 0xff it sits just below the lowest action code, 0x100, so it equals none of them.
     */
    public static final int ACTION_INVALID = 0x000000ff;

    /**
     * At 0x200 it lies above every action code here, leaving 0x110 through 0x1ff unused.
     */
    public static final int ACTION_EXTRA_BASE = 0x00000200;


    public static final String DATA_TYPE_DOODLE = "DATA_TYPE_DOODLE";

    /**
     * The Mtc keys are not final, so assignments elsewhere can change them, unlike the final KEY_
     * constants below.
     */
    public static String MtcDoodleBrushKey = "MtcDoodleBrushKey";
    public static String MtcDoodleColorKey = "MtcDoodleColorKey";
    public static String MtcDoodlePageIdKey = "MtcDoodlePageIdKey";
    public static String MtcDoodlePageCountKey = "MtcDoodlePageCountKey";
    public static String MtcDoodleUserUriKey = "MtcDoodleUserUriKey";
    public static String MtcDoodleActionTypeKey = "MtcDoodleActionTypeKey";
    public static String MtcDoodleSeqNoKey = "MtcDoodleSeqNoKey";
    public static String MtcDoodleContentKey = "MtcDoodleContentKey";

    public static String MtcDoodlePositionKey = "MtcDoodlePositionKey";
    public static String MtcDoodleResolutionKey = "MtcDoodleResolutionKey";
    public static String MtcDoodleImageUriKey = "MtcDoodleImageUriKey";
    public static String MtcDoodleImageNameKey = "MtcDoodleImageNameKey";
    public static String MtcDoodleImageTypeKey = "MtcDoodleImageTypeKey";
    public static String MtcDoodleWidthKey = "MtcDoodleWidthKey";

    public static final String KEY_SHAPE_CONTENT = "shape_content";
    public static final String KEY_STICKER_CONTENT = "sticker_content";
    public static final String KEY_TEXT_CONTENT = "text_content";

    public static final String KEY_CUSTOM_WIDTH = "width";
    public static final String KEY_CUSTOM_HEIGHT = "height";
    public static final String KEY_CUSTOM_X = "x";
    public static final String KEY_CUSTOM_Y = "y";
    public static final String KEY_CUSTOM_ROTATE = "rotate";

    public static final String KEY_CUSTOM_STICKER_NAME = "name";
    public static final String KEY_CUSTOM_STICKER_EMOJI_UNICODE = "emoji_unicode";
    public static final String KEY_STICKER_USER_DEFINE = "sticker_user_define";


    public static final String KEY_CUSTOM_TEXT = "text";
    public static final String KEY_CUSTOM_TEXTSIZE = "text_size";

    public static final String KEY_CUSTOM_END_X = "end_x";
    public static final String KEY_CUSTOM_END_Y = "end_y";

}
