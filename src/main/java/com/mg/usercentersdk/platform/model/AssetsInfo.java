/*
 * Holds one purchased asset as plain strings: an id, a comment and a nested DigitalGoods record
 * with name, tag and count. Every string starts as "", so a getter returns non-null until a setter
 * stores null.
 */
package com.mg.usercentersdk.platform.model;

/**
 * 已购买的资产
 */
public class AssetsInfo {
    private String id = "";
    private String comment = "";
    /**
     * Final and created together with the object, so callers fill the goods through
     * getDigitalGoods() and its setters instead of replacing it.
     */
    private final DigitalGoods digitalGoods = new DigitalGoods();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public DigitalGoods getDigitalGoods() {
        return digitalGoods;
    }

    public static class DigitalGoods {
        private String name = "";
        private String tag = "";
        /**
         * Count is kept as text, so no number parsing happens in this class.
         */
        private String count = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
