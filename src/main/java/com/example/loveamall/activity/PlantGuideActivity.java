/*
 * Builds a plant-guide screen with four tappable entry areas that open web pages in
 * TencentBrowserActivity, plus a vertical list filled from one skill-help request. initViews wires
 * up the views and fills a five-entry list whose size, not its content, sets the number of outer
 * rows. loadSkillhelpList fetches a SkillhelpListResult on an IO thread and, back on the main
 * thread, wraps its Data in a MyAdapter. MyAdapter turns rows 0 to 3 into titled sections, each
 * holding an inner RecyclerView driven by newAdapter, and turns the last row into a footer.
 * newAdapter picks a row layout from the section's title string and binds articles, expert answers
 * or videos, each of which opens a page when tapped.
 */
package com.example.loveamall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.loveamall.R;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.SkillhelpListResult;
import com.example.loveamall.bean.SkillhelpListResult.Data;
import com.example.loveamall.bean.SkillhelpListResult.Data.Nlist;
import com.example.loveamall.bean.SkillhelpListResult.Data.Qlist;
import com.example.loveamall.bean.SkillhelpListResult.Data.Video;
import com.example.loveamall.bean.SkillhelpListResult.Data.Zlist;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.UserManager;
import com.example.loveamall.x5webview.TencentBrowserActivity;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlantGuideActivity extends BaseActivity {


    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Null until the first successful load, then replaced by a new instance on every success.
     */
    private MyAdapter adapter;


    /**
     * Filled with five strings in initViews; only its size is read, through
     * MyAdapter.getItemCount, so changing the count changes how many sections appear and where the
     * footer falls.
     */
    private List<String> items;
    private ImageView backButton;
    /**
     * Each of the four entry areas opens a fixed page, the same page that the matching section's
     * more link opens.
     */
    private LinearLayout videoLayout;
    private LinearLayout expertsLayout;
    private LinearLayout technologyLayout;
    private LinearLayout knowledgeLayout;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Must run before initViews, because every findViewById there reads from this layout.
        setContentView(R.layout.activity_plant_guide);
        initViews();
    }

    /**
     * Each call starts a new request. The screen updates only when it returns, and a failure only
     * reveals the error text, leaving any list already shown.
     */
    @Override
    protected void refreshData() {
        super.refreshData();
        loadSkillhelpList();

    }

    /**
     * Hidden on success and shown on failure; its state before the first result comes from the
     * layout.
     */
    private TextView errorView;
    /**
     * Holds the Data from the latest successful response; the adapter is built with this same
     * reference.
     */
    private SkillhelpListResult.Data data;

    /**
     * Builds the API with the current session from UserManager, runs the call on Schedulers.io and
     * delivers callbacks on the main thread, which is required because onNext and onError touch
     * views. It relies on initViews having already set errorView, recyclerView and items.
     */
    private void loadSkillhelpList() {
        Subscription subscription = ServiceFactory
                .createService(ApiServices.SkillhelpApi.class, UserManager.GETINSTANCE.getSession())
                .getSkillhelpList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SkillhelpListResult>() {
                    // Each emitted result goes straight to showData; the empty onCompleted means
                    // nothing more happens after it.
                    @Override
                    public void onNext(SkillhelpListResult result) {
                        showData(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the error view changes; the adapter and data from an earlier
                        // success stay in place.
                        errorView.setVisibility(View.VISIBLE);
                    }

                    // Hides the error text, keeps the response's Data in the activity field, and
                    // installs a fresh MyAdapter so every section rebinds against the new lists.
                    public void showData(SkillhelpListResult result) {
                        errorView.setVisibility(View.GONE);
                        data = result.getData();
                        adapter = new MyAdapter(items, data);
                        recyclerView.setAdapter(adapter);
                    }

                });
        // Kept in mSubscriptions, inherited from BaseActivity, so the subscription stays reachable
        // after this method returns.
        mSubscriptions.add(subscription);
    }


    /**
     * Looks up views from activity_plant_guide, attaches click handlers, gives the outer list its
     * layout manager and fills items. The list has no adapter until a load succeeds.
     */
    private void initViews() {
        backButton = findViewById(R.id.back);
        errorView = findViewById(R.id.text_error);

        recyclerView = findViewById(R.id.recycler_view);
        videoLayout = findViewById(R.id.layout_video);
        // Goes through openVideo, the same method that the video section's more link and each
        // video row call.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo();
            }
        });
        expertsLayout = findViewById(R.id.layout_experts);
        expertsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each web entry passes a page URL and a second string matching that URL's host to
                // TencentBrowserActivity.newIntent.
                Intent intent = TencentBrowserActivity.newIntent(PlantGuideActivity.this, "http://service.shop.example/expert/serv?iswebview=1", "service.shop.example");
                startActivity(intent);
            }
        });
        technologyLayout = findViewById(R.id.layout_technology);
        technologyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The technology and knowledge pages differ only in the id query value, 26 versus
                // 28; the first and second sections' more links use these same two URLs.
                Intent intent = TencentBrowserActivity.newIntent(PlantGuideActivity.this, "http://service.shop.example/news/list.html?id=26&iswebview=1", "service.shop.example");
                startActivity(intent);

            }
        });
        knowledgeLayout = findViewById(R.id.layout_knowledge);
        knowledgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = TencentBrowserActivity.newIntent(PlantGuideActivity.this, "http://service.shop.example/news/list.html?id=28&iswebview=1", "service.shop.example");
                startActivity(intent);
            }
        });
        // Turns off nested scrolling for the outer list, so it does not take part in nested
        // scrolling with a parent view.
        recyclerView.setNestedScrollingEnabled(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Vertical outer list. Each section row sets its own LinearLayoutManager on its inner list
        // inside SectionHolder.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<>();
        // Five entries give five outer rows. Positions 0 to 3 become sections and position 4
        // becomes the footer, since getItemViewType tests position == getItemCount() - 1, which
        // here is 4.
        for (int i = 0; i < 5; i++) {
            items.add("shuj" + i);
        }

    }

    /**
     * Only defers to the superclass; no reload happens here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Outer adapter. Its row count comes from titles and its row content from data, and binding
     * reads all four of data's lists, so data must carry them before the sections are bound.
     */
    public class MyAdapter extends RecyclerView.Adapter {

        /**
         * Returned by getItemViewType and tested in onCreateViewHolder; any other value would
         * leave the created holder null.
         */
        private static final int TYPE_SECTION = 0;
        private static final int TYPE_FOOT = 1;
        /**
         * A nonzero value enables the footer row. It is never reassigned, so the last row is
         * always the footer.
         */
        private int showFooter = 1;
        private final List<String> titles;
        private final Data data;

        public MyAdapter(List<String> items, Data data) {
            this.titles = items;
            this.data = data;
        }

        // The last row is the footer while the footer is enabled
        @Override
        public int getItemViewType(int position) {
            if (showFooter != 0 && position == getItemCount() - 1) {
                return TYPE_FOOT;

            } else {
                return TYPE_SECTION;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Starts as null; only the two known view types replace it.
            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_SECTION) {
                // Section rows inflate item_plant_guide with no parent, while footer rows inflate
                // item_plant_guide_foot against viewGroup. Both pass false, so RecyclerView
                // attaches the view itself.
                View view = LayoutInflater.from(PlantGuideActivity.this).inflate(R.layout.item_plant_guide, null, false);
                holder = new SectionHolder(view);
            } else if (viewType == TYPE_FOOT) {
                View view = LayoutInflater.from(PlantGuideActivity.this).inflate(R.layout.item_plant_guide_foot, viewGroup, false);
                holder = new FootHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The position picks the section: 0 uses Nlist, 1 Zlist, 2 Qlist, and any other
            // section position uses Video. With five rows that means 3 shows videos, while 4 is
            // the footer and is handled below.
            if (holder instanceof SectionHolder) {
                // This branch sets neither icon nor title color, so the first section keeps what
                // its inflated layout defines, while the other three sections set both.
                if (position == 0) {
                    List<Nlist> nlist = data.getNlist();

                    ((SectionHolder) holder).titleView.setText("农业技术");
                    ((SectionHolder) holder).moreView.setVisibility(View.VISIBLE);
                    // The inner list shows every entry, because count is the list size. For
                    // example, a response with three Nlist items yields an inner list of three
                    // article rows, and the title string doubles as the inner adapter's category
                    // key.
                    int count = nlist.size();
                    ((SectionHolder) holder).recyclerView.setAdapter(new newAdapter("农业技术", count, nlist));

                    ((SectionHolder) holder).moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = TencentBrowserActivity.newIntent(PlantGuideActivity.this, "http://service.shop.example/news/list.html?id=26&iswebview=1", "service.shop.example");
                            startActivity(intent);

                        }
                    });
                } else if (position == 1) {
                    List<Zlist> zlist = data.getZlist();

                    ((SectionHolder) holder).titleView.setText("种植知识");
                    ((SectionHolder) holder).moreView.setVisibility(View.VISIBLE);
                    ((SectionHolder) holder).iconView.setBackgroundResource(R.drawable.njzd_title_zzzs);
                    ((SectionHolder) holder).titleView.setTextColor(Color.parseColor("#FF7C08"));
                    // The title passed to newAdapter must exactly equal the string that
                    // newAdapter.getItemViewType compares against; otherwise the rows fall through
                    // to the video layout.
                    int count = zlist.size();
                    ((SectionHolder) holder).recyclerView.setAdapter(new newAdapter("种植知识", count, zlist));
                    ((SectionHolder) holder).moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = TencentBrowserActivity.newIntent(PlantGuideActivity.this, "http://service.shop.example/news/list.html?id=28&iswebview=1", "service.shop.example");
                            startActivity(intent);
                        }
                    });
                } else if (position == 2) {
                    List<Qlist> qlist = data.getQlist();
                    ((SectionHolder) holder).titleView.setText("专家服务");
                    ((SectionHolder) holder).moreView.setVisibility(View.VISIBLE);
                    ((SectionHolder) holder).iconView.setBackgroundResource(R.drawable.njzd_title_zzfw);
                    ((SectionHolder) holder).titleView.setTextColor(Color.parseColor("#3498F6"));
                    int count = qlist.size();
                    ((SectionHolder) holder).recyclerView.setAdapter(new newAdapter("专家服务", count, qlist));
                    ((SectionHolder) holder).moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = TencentBrowserActivity.newIntent(PlantGuideActivity.this, "http://service.shop.example/expert/serv?iswebview=1", "service.shop.example");
                            startActivity(intent);

                        }
                    });
                } else {
                    // Fallback branch: any section position other than 0, 1 or 2 shows the video
                    // list.
                    List<Video> video = data.getVideo();
                    ((SectionHolder) holder).moreView.setVisibility(View.VISIBLE);
                    ((SectionHolder) holder).titleView.setText("视频直播");
                    ((SectionHolder) holder).iconView.setBackgroundResource(R.drawable.njzd_title_video);
                    ((SectionHolder) holder).titleView.setTextColor(Color.parseColor("#FF3D3D"));
                    int count = video.size();
                    ((SectionHolder) holder).recyclerView.setAdapter(new newAdapter("视频直播", count, video));
                    ((SectionHolder) holder).moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the same fixed video page as the top video area.
                            openVideo();

                        }
                    });
                }
            } else if (holder instanceof FootHolder) {

                ((FootHolder) holder).textView.setText("已经到底啦,点击选项查看更多~");
            }
        }

        @Override
        public int getItemCount() {
            // Five with the list from initViews, however many lists data holds.
            return titles.size();
        }

        /**
         * The holder gives its inner RecyclerView a vertical LinearLayoutManager once, at
         * creation; onBindViewHolder only swaps the inner adapter.
         */
        private class SectionHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView moreView;
            private RecyclerView recyclerView;
            ImageView iconView;

            public SectionHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.text_view);
                moreView = itemView.findViewById(R.id.more);
                recyclerView = itemView.findViewById(R.id.recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(PlantGuideActivity.this));
                iconView = itemView.findViewById(R.id.iv_icon);
            }
        }

        /**
         * Holds the text_view from the footer layout, which onBindViewHolder fills with fixed
         * text.
         */
        private class FootHolder extends RecyclerView.ViewHolder {
            private final TextView textView;

            public FootHolder(View itemView) {
                super(itemView);

                textView = itemView.findViewById(R.id.text_view);
            }
        }


    }

    /**
     * Inner adapter for one section. The category picks the layout, count bounds the rows, and
     * entries holds the section's list as an Object, which onBindViewHolder casts back to the list
     * type implied by the category.
     */
    private class newAdapter extends RecyclerView.Adapter {

        private final String category;
        /**
         * Sets both the row count and the divider rule. It must not exceed the size of entries,
         * since every row reads entries by its position.
         */
        private final int count;
        private final Object entries;
        /**
         * One type per category; every row of a given instance has the same type.
         */
        private static final int TYPE_TECHNOLOGY = 0;
        private static final int TYPE_KNOWLEDGE = 1;
        private static final int TYPE_SERVICE = 2;
        private static final int TYPE_VIDEO = 3;


        public newAdapter(String category, int count, Object entries) {
            this.category = category;
            this.count = count;
            this.entries = entries;
        }

        // Every row of a section uses the layout of the section's category
        @Override
        public int getItemViewType(int position) {
            if (category.equals("农业技术")) {
                return TYPE_TECHNOLOGY;
            } else if (category.equals("种植知识")) {
                return TYPE_KNOWLEDGE;
            } else if (category.equals("专家服务")) {
                return TYPE_SERVICE;
            } else {
                return TYPE_VIDEO;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // Both article categories share item_plant_guide_details but get separate holder
            // classes, so onBindViewHolder can tell them apart with instanceof.
            if (viewType == TYPE_TECHNOLOGY) {
                View view = LayoutInflater.from(PlantGuideActivity.this).inflate(R.layout.item_plant_guide_details, parent, false);
                viewHolder = new TechnologyHolder(view);
            } else if (viewType == TYPE_KNOWLEDGE) {
                View view = LayoutInflater.from(PlantGuideActivity.this).inflate(R.layout.item_plant_guide_details, parent, false);
                viewHolder = new KnowledgeHolder(view);
            } else if (viewType == TYPE_SERVICE) {
                View view = LayoutInflater.from(PlantGuideActivity.this).inflate(R.layout.item_plant_guide_service, parent, false);
                viewHolder = new ExpertHolder(view);
            } else {
                View view = LayoutInflater.from(PlantGuideActivity.this).inflate(R.layout.item_plant_guide_video, parent, false);
                viewHolder = new videoHolder(view);
            }
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


            if (holder instanceof TechnologyHolder) {

                // The divider shows under every row but the last. With count 3, rows 0 and 1 show
                // lineLayout and row 2 hides it.
                if (position != count - 1) {
                    ((TechnologyHolder) holder).lineLayout.setVisibility(View.VISIBLE);
                } else {
                    ((TechnologyHolder) holder).lineLayout.setVisibility(View.GONE);
                }
                // The cast holds only while category and entries agree, which MyAdapter sets up
                // for each section.
                final List<Nlist> data = (List<Nlist>) this.entries;
                ((TechnologyHolder) holder).descriptionView.setText(data.get(position).getDescription());
                ((TechnologyHolder) holder).headlineView.setText(data.get(position).getTitle());
                ((TechnologyHolder) holder).sourceView.setText(data.get(position).getSource());
                // publishTime is read in the yyyy-MM-dd HH:mm shape and shown as year, month and
                // day with Chinese markers; the hour and minute are dropped from the output.
                final String date = data.get(position).getPublishTime();
                try {
                    // SimpleDateFormat.parse reads from the start of the string and ignores any
                    // text after the minutes. A value shorter than this pattern, or a missing one,
                    // throws ParseException instead.
                    Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date == null ? "" : date);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    ((TechnologyHolder) holder).timeView.setText(sdf.format(d));

                } catch (ParseException e) {
                    // On failure the trace is printed and timeView is not set, and binding goes on
                    // with the image and the click handler.
                    e.printStackTrace();
                }
                // The image address is the fixed image host plus defaultImg. An empty defaultImg
                // hides the image view instead of loading anything.
                final String imgURL = "https://img.shop.example/" + data.get(position).getDefaultImg();
                if (!data.get(position).getDefaultImg().equals("")) {
                    // Glide crops the image to fill the view, fades it in, and shows
                    // R.drawable.error if loading fails.
                    Glide.with(PlantGuideActivity.this).load(imgURL).centerCrop().crossFade().error(R.drawable.error).into(((TechnologyHolder) holder).imageView);
                } else {
                    ((TechnologyHolder) holder).imageView.setVisibility(View.GONE);
                }




                ((TechnologyHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    // position is final and captured at bind time, so the click opens the article
                    // that was at that position when the row was bound.
                    @Override
                    public void onClick(View v) {
                        // The detail page is chosen by the article id plus iswebview=1, in the
                        // same form for both article sections.
                        Intent intent = TencentBrowserActivity.newIntent(PlantGuideActivity.this, "http://service.shop.example/news/detail?articleId="
                                + data.get(position).getId() + "&iswebview=1", "service.shop.example");
                        startActivity(intent);
                    }
                });

                ((TechnologyHolder) holder).descriptionView.setText(data.get(position).getDescription());

            } else if (holder instanceof KnowledgeHolder) {
                // Binds Zlist entries with the same divider rule, date reformatting, image
                // handling and article link as the technology branch above.
                final List<Zlist> data = (List<Zlist>) this.entries;
                if (position != count - 1) {
                    ((KnowledgeHolder) holder).lineLayout.setVisibility(View.VISIBLE);
                } else {
                    ((KnowledgeHolder) holder).lineLayout.setVisibility(View.GONE);
                }
                ((KnowledgeHolder) holder).headlineView.setText(data.get(position).getTitle());
                ((KnowledgeHolder) holder).descriptionView.setText(data.get(position).getDescription());
                ((KnowledgeHolder) holder).sourceView.setText(data.get(position).getSource());
                String date = data.get(position).getPublishTime();
                try {
                    Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date == null ? "" : date);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    ((KnowledgeHolder) holder).timeView.setText(sdf.format(d));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                final String imgURL = "https://img.shop.example/" + data.get(position).getDefaultImg();
                if (!data.get(position).getDefaultImg().equals("")) {
                    Glide.with(PlantGuideActivity.this).load(imgURL).error(R.drawable.error).centerCrop().crossFade().into(((KnowledgeHolder) holder).imageView);
                } else {
                    ((KnowledgeHolder) holder).imageView.setVisibility(View.GONE);
                }
                ((KnowledgeHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = TencentBrowserActivity.newIntent(PlantGuideActivity.this, "http://service.shop.example/news/detail?articleId="
                                + data.get(position).getId() + "&iswebview=1", "service.shop.example");
                        startActivity(intent);

                    }
                });

            } else if (holder instanceof ExpertHolder) {
                // Expert rows have no image or date; the expert's name and field each get a fixed
                // label prefix.
                final List<Qlist> data = (List<Qlist>) this.entries;
                if (position != count - 1) {
                    ((ExpertHolder) holder).lineLayout.setVisibility(View.VISIBLE);
                } else {
                    ((ExpertHolder) holder).lineLayout.setVisibility(View.GONE);
                }

                ((ExpertHolder) holder).questionView.setText(data.get(position).getQuestion());
                ((ExpertHolder) holder).answerView.setText(data.get(position).getAnswer());
                ((ExpertHolder) holder).expertNameView.setText("专家姓名:" + data.get(position).getExpertName());
                ((ExpertHolder) holder).academicView.setText("擅长领域:" + data.get(position).getExpertAcademicName());

                ((ExpertHolder) holder).detailsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons build the expert detail URL from expertId, so details and
                        // consulting open the same page.
                        Intent intent = TencentBrowserActivity.newIntent(PlantGuideActivity.this, "http://service.shop.example/expert/detail?id="
                                + data.get(position).getExpertId() + "&iswebview=1", "service.shop.example");
                        startActivity(intent);

                    }
                });
                ((ExpertHolder) holder).consultingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = TencentBrowserActivity.newIntent(PlantGuideActivity.this, "http://service.shop.example/expert/detail?id="
                                + data.get(position).getExpertId() + "&iswebview=1", "service.shop.example");
                        startActivity(intent);

                    }
                });

            } else if (holder instanceof videoHolder) {
                // Video rows have no divider handling, and the cover is always requested, with
                // R.drawable.error shown if it fails to load.
                final List<Video> data = (List<Video>) this.entries;
                ((videoHolder) holder).nameView.setText(data.get(position).getName());
                String imgURL = "https://img.shop.example/" + data.get(position).getCoverImg();


                Glide.with(PlantGuideActivity.this).load(imgURL).error(R.drawable.error).centerCrop().into(((videoHolder) holder).coverView);

                ((videoHolder) holder).videoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every video row opens the single video page through openVideo; the row's
                        // own data is not used for the click.
                        openVideo();

                    }
                });
            }
        }

        @Override
        public int getItemCount() {

            // Passed in by MyAdapter as the size of the section's list.
            return count;
        }

        /**
         * Field names map to layout ids as follows: descriptionView to title, headlineView to
         * tv_title, sourceView to source, timeView to tv_time and lineLayout to line_layout.
         */
        private class TechnologyHolder extends RecyclerView.ViewHolder {
            private final TextView headlineView;
            private final LinearLayout lineLayout;
            private final ImageView imageView;
            private final TextView timeView;
            private final TextView sourceView;
            private final TextView descriptionView;

            public TechnologyHolder(View itemView) {
                super(itemView);
                lineLayout = itemView.findViewById(R.id.line_layout);
                descriptionView = itemView.findViewById(R.id.title);
                sourceView = itemView.findViewById(R.id.source);
                imageView = itemView.findViewById(R.id.image_view);
                headlineView = itemView.findViewById(R.id.tv_title);
                timeView = itemView.findViewById(R.id.tv_time);
            }
        }

        /**
         * Does the same lookups as TechnologyHolder on the same layout, and is kept as its own
         * class so that instanceof can separate the two article kinds.
         */
        private class KnowledgeHolder extends RecyclerView.ViewHolder {
            private final TextView headlineView;
            private final LinearLayout lineLayout;
            private final ImageView imageView;
            private final TextView timeView;
            private final TextView sourceView;
            private final TextView descriptionView;

            public KnowledgeHolder(View itemView) {
                super(itemView);
                lineLayout = itemView.findViewById(R.id.line_layout);
                descriptionView = itemView.findViewById(R.id.title);
                sourceView = itemView.findViewById(R.id.source);
                imageView = itemView.findViewById(R.id.image_view);
                headlineView = itemView.findViewById(R.id.tv_title);
                timeView = itemView.findViewById(R.id.tv_time);

            }
        }

        /**
         * Holds views from item_plant_guide_service, including the details and consulting buttons
         * that both open the expert detail page.
         */
        private class ExpertHolder extends RecyclerView.ViewHolder {
            private final LinearLayout lineLayout;

            private final TextView questionView;
            private final TextView expertNameView;
            private final TextView answerView;
            private final TextView academicView;
            private final Button detailsButton;
            private final Button consultingButton;

            public ExpertHolder(View itemView) {
                super(itemView);
                lineLayout = itemView.findViewById(R.id.line_layout);
                questionView = itemView.findViewById(R.id.question);
                answerView = itemView.findViewById(R.id.answer);
                expertNameView = itemView.findViewById(R.id.expertName);
                academicView = itemView.findViewById(R.id.expertAcademicName);
                detailsButton = itemView.findViewById(R.id.btn_details);
                consultingButton = itemView.findViewById(R.id.consulting);
            }


        }

        /**
         * The tap target is the RelativeLayout with id video, not the whole item view.
         */
        public class videoHolder extends RecyclerView.ViewHolder {


            private final ImageView coverView;
            private final TextView nameView;
            private final RelativeLayout videoContainer;

            public videoHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.image_view);
                nameView = itemView.findViewById(R.id.text_view);
                videoContainer = itemView.findViewById(R.id.video);
            }
        }
    }

    /**
     * Shared by the top video area, the video section's more link and every video row. It opens
     * the fixed video page with its host string and logs the URL at error level under a fixed tag.
     */
    public void openVideo() {
        Intent intent = TencentBrowserActivity.newIntent(PlantGuideActivity.this, "https://video.shop.example/index.html?iswebview=1", "video.shop.example");
        startActivity(intent);
        Log.e("111--->>video", "https://video.shop.example/index.html?iswebview=1");
    }
}
