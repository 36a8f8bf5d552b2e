// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

/**
 * JuziWriter.asmx: the writers sentences quote (table juziWriters: id, byUser, picture = file under
 * Files/juziwriters, remark, isLock, editUserId, status, zanCount, lastZan*, viewCount, lastView*, createTime);
 * works as JuziBookService.
 */
public final class JuziWriterService extends JuziBookService {
    public JuziWriterService(Store store) {
        super("JuziWriter", store, "juziWriters", "byUser",
                "id,byUser,picture,remark,isLock,editUserId,createTime,status,zanCount,lastZanIp,lastZanTime,"
                        + "viewCount,lastViewIp,lastViewTime", "id,byUser,picture,v_juziCount", "");
    }
}
