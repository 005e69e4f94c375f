/*
 * Holds four lists of ItemEditTypeInfo, grouped as stickers, lovely texts, fire effects and
 * make-ups, with a plain getter and setter for each.
 */
package com.renrizo.imageeffect.object;

import java.util.List;

public class AllStickerDataInfo {

    /**
     * Each list stays null until its setter runs; the setters keep the caller's list reference, so
     * later changes to that list show through the getters.
     */
    private List<ItemEditTypeInfo> stickers;
    private List<ItemEditTypeInfo> lovelyTexts;
    private List<ItemEditTypeInfo> firesEffect;
    private List<ItemEditTypeInfo> makeUps;

    public List<ItemEditTypeInfo> getStickers() {
        return stickers;
    }

    public void setStickers(List<ItemEditTypeInfo> stickers) {
        this.stickers = stickers;
    }

    public List<ItemEditTypeInfo> getLovelyTexts() {
        return lovelyTexts;
    }

    public void setLovelyTexts(List<ItemEditTypeInfo> lovelyTexts) {
        this.lovelyTexts = lovelyTexts;
    }

    public List<ItemEditTypeInfo> getFiresEffect() {
        return firesEffect;
    }

    public void setFiresEffect(List<ItemEditTypeInfo> firesEffect) {
        this.firesEffect = firesEffect;
    }

    public List<ItemEditTypeInfo> getMakeUps() {
        return makeUps;
    }

    public void setMakeUps(List<ItemEditTypeInfo> makeUps) {
        this.makeUps = makeUps;
    }
}
