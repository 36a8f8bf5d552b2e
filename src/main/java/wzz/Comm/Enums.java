/*
 * Three message-related enums, each pairing a constant with a fixed int key. getKey gives the key
 * to send or store, and the static getValue maps an int back by scanning the constants in
 * declaration order. An unknown key is logged and falls back to the first constant rather than
 * returning null.
 */
package wzz.Comm;

import wzz.Utils.LogUtil;

public class Enums {
    public enum MessageLookFlag {
        未读(0),
        已读(1);

        MessageLookFlag(int _key) {
            this.key = _key;
        }

        public int getKey() {
            return key;
        }

        private final int key;

        /**
         * Example: getValue(1) returns the second constant; getValue(7) logs a message and returns
         * the first, so a caller cannot tell an unknown key from key 0.
         */
        public static MessageLookFlag getValue(int _key) {
            final MessageLookFlag[] status = MessageLookFlag.class.getEnumConstants();
            for (int i = 0; i < status.length; i++) {
                if (status[i].key == _key) {
                    return status[i];
                }
            }
            LogUtil.print("未转换成任何枚举值.");
            return status[0];
        }
    }

    public enum MessageResourceType {
        无关联资源(0),
        文章资源(1),
        句子资源(2),
        公告资源(3);

        MessageResourceType(int _key) {
            this.key = _key;
        }

        public int getKey() {
            return key;
        }

        private final int key;

        /**
         * Same lookup: keys 0 to 3 map to the four constants in order, and anything else gives the
         * first.
         */
        public static MessageResourceType getValue(int _key) {
            final MessageResourceType[] status = MessageResourceType.class.getEnumConstants();
            for (int i = 0; i < status.length; i++) {
                if (status[i].key == _key) {
                    return status[i];
                }
            }
            LogUtil.print("未转换成任何枚举值.");
            return status[0];
        }
    }

    public enum MessageType {
        系统消息(0),
        用户消息(1);

        MessageType(int _key) {
            this.key = _key;
        }

        public int getKey() {
            return key;
        }

        private final int key;

        public static MessageType getValue(int _key) {
            final MessageType[] status = MessageType.class.getEnumConstants();
            for (int i = 0; i < status.length; i++) {
                if (status[i].key == _key) {
                    return status[i];
                }
            }
            LogUtil.print("未转换成任何枚举值.");
            return status[0];
        }
    }
}
