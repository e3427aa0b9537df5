/*
 * Main menu screen. It builds the book list from two string arrays, opens ListSubjectActivity for
 * a tapped book and PrevPaperActivity from its button. It also keeps the night mode setting: the
 * saved mode is applied in onCreate and toggled from the options menu, where Prefs, the menu check
 * mark and AppCompatDelegate are kept in step.
 */
package com.bralavel.punjabbooks;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavel.punjabbooks.adapter.SubListAdapter;
import com.bralavel.punjabbooks.model.SubjectModel;
import com.bralavel.punjabbooks.utill.Prefs;
import com.bralavel.punjabbooks.utill.RecyclerItemClickListener;

import java.util.ArrayList;

/**
 * Main menu: the books from the arrays resource, the previous papers and the night mode switch.
 */
public class MainActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<SubjectModel> bookList;
    Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        prefs = new Prefs(this);
        // Applied from Prefs on every creation, so the mode chosen earlier holds from launch.
        setNightMode(prefs.getNightMode());

        String[] titles = getResources().getStringArray(R.array.book_titles);
        String[] ids = getResources().getStringArray(R.array.book_ids);
        bookList = new ArrayList<>();
        // book_titles and book_ids are paired by index. ids needs at least as many entries as
        // titles, or ids[i] throws ArrayIndexOutOfBoundsException. Extra ids are ignored.
        for (int i = 0; i < titles.length; i++) {
            SubjectModel book = new SubjectModel();
            book.setSubID(ids[i]);
            book.setSubName(titles[i]);
            bookList.add(book);
        }

        recyclerView = findViewById(R.id.recyclerBooks);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SubListAdapter(bookList, this));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SubjectModel book = bookList.get(position);
                // The tapped book's id is saved in Prefs before the next screen starts. The same
                // id goes out as both the cid and the bid extra.
                prefs.setBookId(book.getSubID());
                Intent intent = new Intent(MainActivity.this, ListSubjectActivity.class);
                intent.putExtra("title", book.getSubName());
                intent.putExtra("cid", book.getSubID());
                intent.putExtra("bid", book.getSubID());
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        findViewById(R.id.btnPrevPaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PrevPaperActivity.class));
            }
        });
    }

    void setNightMode(boolean nightMode) {
        // True maps to MODE_NIGHT_YES and false to MODE_NIGHT_NO. The setting is app-wide, not
        // only for this screen.
        AppCompatDelegate.setDefaultNightMode(nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The check mark is set from Prefs each time the menu is built, so it always matches the
        // saved mode.
        menu.findItem(R.id.nightMode).setChecked(prefs.getNightMode());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nightMode) {
            // Android does not toggle a checkable options item by itself, so the state is flipped
            // here first and then read back three times. For example, an unchecked item becomes
            // checked, true is saved, and MODE_NIGHT_YES is applied.
            item.setChecked(!item.isChecked());
            prefs.setNightMode(item.isChecked());
            setNightMode(item.isChecked());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
