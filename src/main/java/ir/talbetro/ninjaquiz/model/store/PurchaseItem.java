/*
 * Records one purchase with its kind, fee, value, SKU, timestamp and id, and keeps the kind a
 * second time as a plain int in type.
 */
package ir.talbetro.ninjaquiz.model.store;

public class PurchaseItem {
    /**
     * Each constant carries a fixed int in value, 0 through 5 in declaration order, and type
     * stores this number.
     */
    public enum PurchaseType{
        goldCoin(0),removeAds(1),payTheBill(2),specialPackage(3),extraGallery(4),vasSubscribe(5);
        public final int value;

        PurchaseType(int value){
            this.value=value;
        }
    }
    private PurchaseType purchaseType;
    private int fee;
    public int value;
    public String SkU;
    public long timeStamp;
    public int id;
    public int type;

    /**
     * Leaves purchaseType null and type at 0, which is the same number as goldCoin.
     */
    public PurchaseItem() {
    }

    public PurchaseItem(PurchaseType purchaseType,int fee,int value,String sku){
        this.purchaseType=purchaseType;
        this.fee=fee;
        this.value=value;
        this.SkU=sku;
        // type is set only here, and setPurchaseType does not touch it, so after that setter the
        // two fields can disagree. A null purchaseType makes this line throw NullPointerException.
        this.type=purchaseType.value;

    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getValue() {
        return value;
    }

    public String getSkU() {
        return SkU;
    }

    public void setSkU(String skU) {
        SkU = skU;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public PurchaseType getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(PurchaseType purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
