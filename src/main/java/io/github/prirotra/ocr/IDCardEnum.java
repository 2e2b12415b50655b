/*
 * Names the two card sides; each int value is what travels in the intent extra "type".
 */
package io.github.prirotra.ocr;

public enum IDCardEnum {
    /**
     * 个人人像面
     */
    FaceEmblem(0),

    /**
     * 个人国徽面
     */
    NationalEmblem(1);

    private IDCardEnum(int value) {
        this.value = value;
    }

    private int value;

    public int getValue() {
        return this.value;
    }
}
