/*
 * Plain paged-result holders: a list, its total record count, and optionally an unread count.
 */
package wzz.Comm;

public class DataCallBackResult {
    public static class PageListModel<E> {
        public E List;
        public int RecordCount;
    }

    public static class MessageSessionPageListModel<E> {
        public E List;
        public int RecordCount;
        public int NoReadCount;
    }
}
