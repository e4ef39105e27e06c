/*
 * Carries the details of one virtual-goods purchase request: goods key and count, type, callback
 * ID, player level, and flags for back-key handling and H5 payment. Only the count is validated;
 * every other setter stores its value unchanged.
 */
package com.mg.usercentersdk.platform.model;

///<summary>
///Instance of class for transferring payment information
///</summary>

public class PaymentGoodsInfo {

    private String comment;//Optional: additional description of the virtual goods.
    private int type;//Type
    private boolean canHandleBackRequest;//Whether the return key event can be handled.
    private String callbackId;//Callback ID
    private String digitalGoodsKey;//Virtual goods KEY
    /**
     * Starts at 1 and stays at least 1, since the setter rejects anything lower.
     */
    private int digitalGoodsCount = 1;//Quantity of virtual items
    private int playerLevel;//Player level:The current level of the player.
    private boolean h5 = false;//h5 payment

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCanHandleBackRequest() {
        return canHandleBackRequest;
    }

    public void setCanHandleBackRequest(boolean canHandleBackRequest) {
        this.canHandleBackRequest = canHandleBackRequest;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getDigitalGoodsKey() {
        return digitalGoodsKey;
    }

    public void setDigitalGoodsKey(String digitalGoodsKey) {
        this.digitalGoodsKey = digitalGoodsKey;
    }

    public int getDigitalGoodsCount() {
        return digitalGoodsCount;
    }

    public void setDigitalGoodsCount(int digitalGoodsCount) {
        // Throws for zero or negatives and leaves the stored count unchanged, e.g.
        // setDigitalGoodsCount(0) after setDigitalGoodsCount(3) still reads 3.
        if(digitalGoodsCount<=0) throw new RuntimeException("DigitalGoodsCount must be greater than zero.");
        this.digitalGoodsCount = digitalGoodsCount;
    }

    public int getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(int playerLevel) {
        this.playerLevel = playerLevel;
    }


    public boolean isH5() {
        return h5;
    }

    public void setH5(boolean h5) {
        this.h5 = h5;
    }

    /**
     * Builds one comma-separated Key=value line such as Type=1,Comment=null,...,H5=false; unset
     * strings print as null, and playerLevel is not part of it.
     */
    @Override
    public String toString() {
        return "Type="+type
                +",Comment="+comment
                +",CanHandleBackRequest="+canHandleBackRequest
                +",CallbackId="+callbackId
                +",DigitalGoodsKey="+digitalGoodsKey
                +",DigitalGoodsCount="+digitalGoodsCount
                +",H5="+h5
                ;
    }
}
