/*
 * Plain mutable record of a sticker's pack id, image string and lock flag.
 */
package ir.talbetro.ninjaquiz.model;

public class StickerItem {
    public int packId;
    public String stickerImage;
    public boolean lockState;
}
