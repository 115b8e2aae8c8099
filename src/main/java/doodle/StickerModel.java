package doodle;

/**
 * 贴纸：图片贴纸按资源和名字，表情贴纸按文字.
 */
public class StickerModel {

    /**
     * Geometry at the start of a reshape gesture; each reshape step scales from these.
     */
    public int tempOriginalX;
    public int tempOriginalY;
    public int tempWidthInPixel;
    public int tempHeightInPixel;

    /**
     * Space around an emoji glyph inside the square sticker box.
     */
    public int emojiPadding;

    public boolean isEmoji;
    public int widthInPixel;
    public int heightInPixel;
    public String emojiText;
    public float emojiSizePX;
    public int imageResourceId;
    public String stickerName;

    /**
     * Copies what describes the sticker and leaves the reshape state behind.
     */
    public StickerModel minimallyCopy() {
        // The copy's temp fields start at 0, so a reshape on it must set them before scaling from
        // them.
        StickerModel copy = new StickerModel();
        copy.isEmoji = isEmoji;
        copy.widthInPixel = widthInPixel;
        copy.heightInPixel = heightInPixel;
        copy.emojiText = emojiText;
        copy.emojiSizePX = emojiSizePX;
        copy.imageResourceId = imageResourceId;
        copy.stickerName = stickerName;
        // emojiPadding is copied with the rest because it sets the emoji's box size, not the
        // reshape.
        copy.emojiPadding = emojiPadding;
        return copy;
    }
}
