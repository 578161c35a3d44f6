package lk.bhasha.puvathlk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;

import java.io.InputStreamReader;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.model.NewsCategory;
import lk.bhasha.puvathlk.utill.AppHandler;
import lk.bhasha.puvathlk.utill.DatabaseHandler;

/**
 * Launcher: applies the saved language, fills the category table on the first run from
 * res/raw/categories.json, then opens the dashboard.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * The app's languages; each name is its language code.
     */
    public enum Language {
        si, en, ta
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHandler.setLocale(this, Language.valueOf(AppHandler.getSelelctedLanguage(this)));

        DatabaseHandler db = DatabaseHandler.getInstance(this);
        if (!db.getHasData()) {
            NewsCategory newsCategory = new Gson().fromJson(
                    new InputStreamReader(getResources().openRawResource(R.raw.categories)), NewsCategory.class);
            for (NewsCategory.Categories category : newsCategory.getCategories()) {
                db.addNewsCategory(category);
            }
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
