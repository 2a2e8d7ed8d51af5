/*
 * Runs the duck database layer end to end under Robolectric. A Note entity, a one-table config and
 * an activity that binds the config and creates a BaseDao support one test that adds, queries,
 * updates and deletes notes through that DAO. The activity has to go through setup before the DAO
 * is read, because the DAO is only created in onCreate.
 */
package com.pelbelio.duck;

import android.os.Bundle;

import com.pelbelio.duck.base.BaseApplication;
import com.pelbelio.duck.dao.BaseDao;
import com.pelbelio.duck.database.DatabaseConfig;
import com.pelbelio.duck.entity.BaseEntity;
import com.pelbelio.duck.ui.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The duck library's database layer, used as the README shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DatabaseTest {

    public static class Note extends BaseEntity {
        private String title;
        private int stars;

        /**
         * A blank Note is passed to every query below, and the results come back typed as Note.
         */
        public Note() {
        }

        Note(String title, int stars) {
            this.title = title;
            this.stars = stars;
        }

        @Override
        public String[] getPropertyNames() {
            // These names match the columns declared in NotesConfig, with id first.
            return new String[] {"id", "title", "stars"};
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStars() {
            return stars;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }
    }

    public static class NotesConfig extends DatabaseConfig {
        @Override
        public String getDatabaseName() {
            return "notes.db";
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public String[] getTables() {
            return new String[] {"note"};
        }

        @Override
        public String[] getCreateTablesConditions() {
            return new String[] {"id TEXT, title TEXT, stars INTEGER"};
        }
    }

    public static class NotesActivity extends BaseActivity {
        BaseDao notes;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bindingDatabaseConfig(new NotesConfig());
            // An empty anonymous subclass is enough to get a BaseDao for the note table, created
            // after the config has been bound.
            notes = new BaseDao(this, "note") {
            };
        }
    }

    @Test
    public void entitiesAreAddedQueriedUpdatedAndDeleted() {
        BaseDao notes = Robolectric.buildActivity(NotesActivity.class).setup().get().notes;
        notes.add(new Note("钢琴", 4));
        notes.add(new Note("吉他", 5));
        ArrayList<Note> all = notes.query(new Note());
        assertEquals(2, all.size());
        // add gives each note an id, and the test expects that id to be 36 characters long.
        assertEquals(36, all.get(0).getId().length());

        Note guitar = notes.queryWithWhere("title = ?", new String[] {"吉他"}, new Note()).get(0);
        assertEquals(5, guitar.getStars());
        guitar.setStars(3);
        // update returns the number of rows it changed, here exactly the one note.
        assertEquals(1, notes.update(guitar));
        assertEquals(3, notes.<Note>queryWithId(guitar.getId(), new Note()).get(0).getStars());

        notes.deleteWithId(guitar.getId());
        assertEquals(1, notes.query(new Note()).size());
        // delete() with no arguments removes every remaining row, so the next query is empty.
        notes.delete();
        assertEquals(0, notes.query(new Note()).size());
    }
}
