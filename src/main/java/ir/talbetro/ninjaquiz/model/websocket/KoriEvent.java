/*
 * Immutable pair of ints, infinityType and infinityNum, with ConstructorProperties naming them in
 * parameter order for bean-aware tools.
 */
package ir.talbetro.ninjaquiz.model.websocket;

import java.beans.ConstructorProperties;

public class KoriEvent {


    private int infinityType;
    private int infinityNum;

    @ConstructorProperties({"infinityType","infinityNum"})
    public KoriEvent(int infinityType, int infinityNum) {
        this.infinityType=infinityType;
        this.infinityNum=infinityNum;
    }

    public int getInfinityType() {
        return infinityType;
    }

    public int getInfinityNum() {
        return infinityNum;
    }
}
