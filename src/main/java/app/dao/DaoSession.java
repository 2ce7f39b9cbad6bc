/*
 * Builds one session over a database: it copies each DAO's shared configuration, gives each copy
 * its own identity scope, constructs the three DAOs on those copies and registers them by entity
 * class so that generic session calls reach the right DAO.
 */
package app.dao;

import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.dao.ChapterDao;
import com.cydetro.bookreader.dao.DataChapterDao;
import com.cydetro.bookreader.dao.ZBookDao;
import com.cydetro.bookreader.widget.page.data.Chapter;
import com.cydetro.bookreader.widget.page.data.DataChapter;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session: holds registered entities (tables) and protects them against concurrent modifications.
 * Session实例持有实体列表并开启一个会话。一个Session会对应一个Databases
 * 通过Session我们可以获取相应实体的dao对象，我们通过dao对象可以对实体完成增删改查等操作。
 */
public class DaoSession extends AbstractDaoSession {

    public final DaoConfig zBookConfig;
    public final DaoConfig chapterConfig;
    public final DaoConfig dataChapterConfig;

    public final ZBookDao zBookDao;
    public final ChapterDao chapterDao;
    public final DataChapterDao dataChapterDao;

    /**
     * daoConfigMap must contain all three DAO classes; Map.get returns null for a missing key, and
     * the clone() call that follows would then throw NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched, so the identity cache set up by
        // initIdentityScope belongs to this session and is not shared with other sessions.
        zBookConfig = daoConfigMap.get(ZBookDao.class).clone();
        zBookConfig.initIdentityScope(type);

        chapterConfig = daoConfigMap.get(ChapterDao.class).clone();
        chapterConfig.initIdentityScope(type);

        dataChapterConfig = daoConfigMap.get(DataChapterDao.class).clone();
        dataChapterConfig.initIdentityScope(type);

        zBookDao = new ZBookDao(zBookConfig, this);
        chapterDao = new ChapterDao(chapterConfig, this);
        dataChapterDao = new DataChapterDao(dataChapterConfig, this);

        // Maps each entity class to its DAO, which the base session uses to route entity-based
        // operations.
        registerDao(ZBook.class, zBookDao);
        registerDao(Chapter.class, chapterDao);
        registerDao(DataChapter.class, dataChapterDao);
    }
}
