package com.britetro.valraiptv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.britetro.valraiptv.adapters.MovieGridAdapter;
import com.britetro.valraiptv.data.Category;
import com.britetro.valraiptv.data.Genre;
import com.britetro.valraiptv.data.MovieItem;
import com.britetro.valraiptv.data.Year;
import com.britetro.valraiptv.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of items for AppConfig.mode. Radio buttons pick a category; genre and year spinners
 * and the search box filter the grid through the adapter.
 */
public class MoviesActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    ArrayList<MovieItem> movies;
    MovieGridAdapter movieAdapter;
    private List<MovieItem> cachedMovies;
    private List<Category> categories;
    private List<Genre> genres;
    Category selectedCategory;
    private List<Year> years;
    private SearchView searchView;
    private GridView movieGrid;
    private RadioGroup packageGroup;
    private MovieItem selectedMovie;
    Spinner genreSpinner;
    Spinner yearSpinner;
    private String genreFilter;
    private String yearFilter;
    private String allFilter;
    private int listType;

    /**
     * The filters start equal to allFilter. A filter equal to allFilter means that criterion is
     * not applied.
     */
    public MoviesActivity() {
        movies = new ArrayList<>();
        cachedMovies = new ArrayList<>();
        categories = new ArrayList<>();
        genres = new ArrayList<>();
        years = new ArrayList<>();
        genreFilter = "All";
        yearFilter = "All";
        allFilter = "All";
        movieAdapter = null;
    }


    /**
     * Depends on listType, which onCreate sets before populatePackages triggers the first load.
     */
    private List<MovieItem> loadMovies() {
        return AppConfig.favourites.getFavourites(listType);
    }

    private void populatePackages(List<Category> categories) {
        for(int i = 0; i < categories.size(); i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(this)
                    .inflate(R.layout.package_item, packageGroup, false);
            rb.setText(categories.get(i).getName());
            // Each radio id equals its list index, so checkedId indexes categories directly.
            // findViewById(0) below therefore needs at least one category.
            rb.setId(i);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(
                    AppConfig.dpToPx(this, 3),
                    AppConfig.dpToPx(this, 3),
                    AppConfig.dpToPx(this, 3),
                    0);
            packageGroup.addView(rb, params);
        }

        // The listener is attached before the first button is checked, so setChecked triggers
        // onCheckedChanged and fills the grid on start.
        packageGroup.setOnCheckedChangeListener(this);

        RadioButton radioButton =
                packageGroup.findViewById(0);
        radioButton.setChecked(true);

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group,  @IdRes int checkedId) {

        AppConfig.selectedCategoryIndex = checkedId;
        selectedCategory = categories.get(checkedId);
        // A category with id "0" shows the favourites of the current listType. Any other category
        // shows its own movies.
        if(!selectedCategory.getId().equals("0")) {

            movies.clear();
            movies.addAll(selectedCategory.getMovies());


        } else {
            movies.clear();
            movies.addAll(loadMovies());
        }

        // The adapter is built once around the movies list. Later updates mutate that same list
        // and notify, so movies must not be reassigned.
        if (movieAdapter == null) {
            movieAdapter = new MovieGridAdapter(this, movies, listType);
            movieGrid.setAdapter(movieAdapter);
        } else {
            movieAdapter.notifyDataSetChanged();
        }

        // Set long item click listener to manage favourites
        movieGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Favourites handling: the adapter's item, which follows the filtered grid
                MovieItem movie = (MovieItem) movieAdapter.getItem(position);
                if (AppConfig.favourites.isFavourite(movie, listType)) {
                    // Remove from favourites
                    AppConfig.favourites.removeFavourite(movie, listType);
                    // If in favourite category, update list
                    if (selectedCategory.getName().equals("FAVOURITE")) {
                        movies.clear();
                        movies.addAll(AppConfig.favourites.getFavourites(listType));
                    }
                } else {
                    // Add to favourites
                    AppConfig.favourites.addFavourite(movie, listType);
                }
                // update the adapter dataset here
                movieAdapter.notifyDataSetChanged();
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });

        // Open the details screen of the chosen item
        movieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (AppConfig.selectedCategoryIndex == 0) {
                    cachedMovies.addAll(loadMovies());
                }

                selectedMovie = (MovieItem) movieAdapter.getItem(position);
                // parseInt throws for an id that is not numeric.
                AppConfig.selectedMovieId = Integer.parseInt(selectedMovie.getId());

                // mode 5 is the series list, matching case 5 in onCreate.
                if (AppConfig.mode != 5) {
                    Intent i = new Intent(MoviesActivity.this, MovieDetails.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(MoviesActivity.this, SeriesDetailsActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);
        movieGrid = findViewById(R.id.movie_list);
        packageGroup = findViewById(R.id.movie_package_content);
        searchView = findViewById(R.id.moviesSearch);
        genreSpinner = findViewById(R.id.spinner_genres);
        yearSpinner = findViewById(R.id.spinner_years);
        // Looks up the platform SearchView's text field by its resource name in order to recolor
        // it. This relies on that id existing.
        int id = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = searchView.findViewById(id);
        textView.setTextColor(Color.WHITE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filter strings have the form "first-second". For example, genre "Drama" with
                // year "2010" gives "Drama-2010", a year alone gives "2010-All", and typed text
                // "abc" gives "abc-All", which ignores the spinners. An empty string clears the
                // filter.
                if (newText.isEmpty()) {
                    if (!yearFilter.equals(allFilter) && !genreFilter.equals(allFilter)) {
                        movieAdapter.getFilter().filter(genreFilter + "-" + yearFilter);
                    } else if (!yearFilter.equals(allFilter) && genreFilter.equals(allFilter)) {
                        movieAdapter.getFilter().filter(yearFilter + "-" + allFilter);
                    } else if (yearFilter.equals(allFilter) && !genreFilter.equals(allFilter)) {
                        movieAdapter.getFilter().filter(genreFilter + "-" + allFilter);
                    } else if (yearFilter.equals(allFilter) && genreFilter.equals(allFilter)) {
                        movieAdapter.getFilter().filter("");
                    }
                } else {
                    movieAdapter.getFilter().filter(newText + "-" + allFilter);
                }
                return false;
            }
        });

        // Values outside 1..5 keep the empty list from the constructor and a listType of 0.
        switch (AppConfig.mode){
            case 1:
                categories = AppConfig.moviesCategories;
                listType = 1;
                break;
            case 2:
                categories = AppConfig.theatreCategories;
                listType = 2;
                break;
            case 3:
                categories = AppConfig.wrestlingCategories;
                listType = 3;
                break;
            case 4:
                categories = AppConfig.seriesMoviesCategories;
                listType = 4;
                break;
            case 5:
                categories = AppConfig.seriesCategories;
                listType = 5;
                genreSpinner.setVisibility(View.GONE);
                yearSpinner.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                break;
        }

        // This call checks the first category, which creates movieAdapter. The spinner and search
        // callbacks use movieAdapter, so it must exist before they fire.
        populatePackages(categories);

        genres = AppConfig.genres;
        ArrayAdapter<Genre> genreAdapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.simple_spinner_dropdown_item,genres);
        genreAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        genreSpinner.setAdapter(genreAdapter);

        years = AppConfig.years;
        ArrayAdapter<Year> yearAdapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.simple_spinner_dropdown_item,years);
        yearAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);


        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Year y = yearAdapter.getItem(position);
                yearFilter = y.getName();
                if (!yearFilter.equals(allFilter) && !genreFilter.equals(allFilter)) {
                    movieAdapter.getFilter().filter(genreFilter + "-" + yearFilter);
                } else if (!yearFilter.equals(allFilter) && genreFilter.equals(allFilter)) {
                    movieAdapter.getFilter().filter(yearFilter + "-" + allFilter);
                } else if (yearFilter.equals(allFilter) && !genreFilter.equals(allFilter)) {
                    movieAdapter.getFilter().filter(genreFilter + "-" +allFilter);
                } else if (yearFilter.equals(allFilter) && genreFilter.equals(allFilter)) {
                    movieAdapter.getFilter().filter("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Genre g = genreAdapter.getItem(position);
                genreFilter = g.getName();
                if (!genreFilter.equals(allFilter) && !yearFilter.equals(allFilter)) {
                    movieAdapter.getFilter().filter(genreFilter + "-" + yearFilter);
                } else if (!genreFilter.equals(allFilter) && yearFilter.equals(allFilter)) {
                    movieAdapter.getFilter().filter(genreFilter + "-" + allFilter);
                } else if (genreFilter.equals(allFilter) && !yearFilter.equals(allFilter)) {
                    // When only the year is set, it is sent as "year-All", the same format the
                    // year spinner uses.
                    movieAdapter.getFilter().filter(yearFilter + "-" +allFilter);
                } else if (genreFilter.equals(allFilter) && yearFilter.equals(allFilter)) {
                    movieAdapter.getFilter().filter("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
