/*
 * Runs the poster editor screen. A poster comes from a stored template, from the unsaved draft
 * kept in preferences, or from saved text settings, and is handed to an ImageCreator view that
 * draws and edits it. Taps on panel buttons and list adapters arrive here and become ImageCreator
 * change calls. ImageCreator reports back through string events, which slide the tools, layer and
 * button panels and drive the generation dialog. All panels share one state field, panelShowed,
 * and one tool slot, frameTool, whose contents are replaced whenever a tool opens. The draft is
 * written on pause, and templates are saved to a local database.
 */
package com.teltano.postermaker.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.transition.Transition;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.adapter.AdapterColor;
import com.teltano.postermaker.adapter.AdapterElementBgType;
import com.teltano.postermaker.adapter.AdapterFont;
import com.teltano.postermaker.adapter.AdapterLayers;
import com.teltano.postermaker.adapter.AdapterPosterBg;
import com.teltano.postermaker.adapter.AdapterPosterBorder;
import com.teltano.postermaker.adapter.AdapterPosterTexture;
import com.teltano.postermaker.adapter.AdapterWordBgType;
import com.teltano.postermaker.app.App;
import com.teltano.postermaker.database.DBTemplatesLib;
import com.teltano.postermaker.item.BgItem;
import com.teltano.postermaker.item.ColorItem;
import com.teltano.postermaker.item.FontItem;
import com.teltano.postermaker.item.LayerItem;
import com.teltano.postermaker.listener.DraggableTouchHelper;
import com.teltano.postermaker.listener.OnStartDragListener;
import com.teltano.postermaker.object.BaseObject;
import com.teltano.postermaker.object.Poster;
import com.teltano.postermaker.object.Template;
import com.teltano.postermaker.object.TextItem;
import com.teltano.postermaker.storage.PreferenceHelper;
import com.teltano.postermaker.util.Constants;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.view.ImageCreator;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.rey.material.widget.Slider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Acts as the listener for ImageCreator events, colour swatches, element background pickers,
 * tool-strip scrolling, layer drags and layer rows, so every adapter built here receives this
 * activity as its callback. The int constants form separate id spaces: panel states, tool ids for
 * showTool, colour changers and element ids. Each base colour changer is even and its tint id is
 * the next odd number. Element ids are negative, while checkElement passes a layer row position to
 * the same setCheckElement method.
 */
public class DrawActivity extends BaseActivityCheckAd
        implements View.OnClickListener,
        ImageCreator.ImageCreatorCallBackListener,
        AdapterColor.ColorAdapterCallBackListener,
        AdapterElementBgType.ElementBgAdapterCallBackListener,
        ViewTreeObserver.OnScrollChangedListener,
        OnStartDragListener,
        AdapterLayers.LayersAdapterCallBackListener {

    // const
    private final int
            PANEL_NONE = 0,
            PANEL_BTNS = 1,
            PANEL_LAYERS = 2,
            PANEL_TOOLS = 3,
            TOOL_WORD_TEXT = 0,
            TOOL_WORD_TEXT_COLOR = 1,
            TOOL_WORD_FONT = 2,
            TOOL_WORD_SHADOW = 3,
            TOOL_ELEMENT_SIZE = 4,
            TOOL_WORD_BG_TYPE = 5,
            TOOL_ELEMENT_BG_TYPE = 6,
            TOOL_POSTER_BORDER_TYPE = 7,
            TOOL_POSTER_BORDER_COLOR_1 = 8,
            TOOL_POSTER_BORDER_COLOR_2 = 9,
            TOOL_WORD_BORDER = 10,
            TOOL_ELEMENT_DELETE = 11,
            TOOL_POSTER_TEXTURE = 12,
            TOOL_POSTER_BG = 13,
            TOOL_LAYER_POSITION = 14,
            TOOL_ELEMENT_ALPHA = 15,

    COLOR_WORD_TEXT = 0,
            COLOR_WORD_TEXT_TINT = 1,
            COLOR_WORD_SHADOW = 2,
            COLOR_WORD_SHADOW_TINT = 3,
            COLOR_ELEMENT_BG = 4,
            COLOR_ELEMENT_BG_TINT = 5,
            COLOR_ELEMENT_BORDER = 6,
            COLOR_ELEMENT_BORDER_TINT = 7,
            COLOR_POSTER_BORDER_1 = 8,
            COLOR_POSTER_BORDER_1_TINT = 9,
            COLOR_POSTER_BORDER_2 = 10,
            COLOR_POSTER_BORDER_2_TINT = 11,
            COLOR_POSTER_BG = 12,
            COLOR_POSTER_BG_TINT = 13,

    ELEMENT_POSTER_BG = -2,
            ELEMENT_POSTER_TEXTURE = -3,
            ELEMENT_POSTER_BORDER = -4,
            ELEMENT_WORD = -5,
            ELEMENT_SHAPE = -7;

    // layout
    FrameLayout frameBottom;
    /**
     * Containers filled or emptied at run time: frameHint receives the inflated hint, panelLayers
     * slides the layer list in, frameTool holds whichever tool layout is open, and framePick is
     * the marker placed under the active tool button.
     */
    private FrameLayout
            frameHint,
            panelLayers,
            frameTool, framePick;
    /**
     * Two of the sliding panels; each moves with translationY, where 0 is on screen and the
     * panel's own height is pushed below the bottom edge.
     */
    private LinearLayout panelTools, panelBtns;
    /**
     * Tool buttons of the tools strip; showPanelTools hides all sixteen and then shows only the
     * subset that fits the checked element.
     */
    private LinearLayout
            llText, llTextColor, llTextFont,
            llTextShadow, llSize, llWordType,
            llElementType, llBgTexture,
            llBorderType, llImage,
            llColor_1, llColor_2,
            llBorder, llAlpha,
            llLayer, llDelete;
    /**
     * tvColor_1 relabels the shared first colour button for each element (colour, first border
     * colour, background colour or shape colour); tvToolName shows the element name or the open
     * tool's title.
     */
    private TextView tvColor_1, tvToolName;
    /**
     * Swatch icons tinted with setColorFilter so the buttons show the current text, first, second
     * and border colours; the colour setters below retint them whenever a colour is applied.
     */
    private ImageView ivTextColor,
            ivColor_1, ivColor_2,
            ivBorder;
    /**
     * Reassigned each time a colour, shadow, border or shape tool is inflated, so setColor and
     * setElementBgGroup always write into the list created by the latest tool.
     */
    private RecyclerView rcvElementType, rcvColorTint;
    /**
     * Horizontal scroller of the tool strip; its scroll offset keeps framePick aligned with its
     * button in onScrollChanged.
     */
    private HorizontalScrollView hsvTool;

    /**
     * Drawing view that owns the poster and its elements; created in initImageCreator and queried
     * for every current value a tool displays.
     */
    private ImageCreator imageCreator;

    /**
     * Main-thread handler for delayed work (poster generation, banner loading, hint display);
     * onDestroy drops all of its pending callbacks.
     */
    private Handler handler = new Handler();
    private PreferenceHelper sPref;
    /**
     * Opened in onCreate and closed in onDestroy; loads a template by id and adds or edits saved
     * templates.
     */
    private DBTemplatesLib dbTemplatesLib;

    /**
     * Kept as fields because later callbacks update them: tint rows are refilled by setColor, the
     * shape type row by setElementBgGroup, background files by removeBG and layer rows by
     * removeElement.
     */
    private AdapterPosterBg adapterPosterBg;
    private AdapterColor adapterColorTint;
    private AdapterElementBgType adapterElementType;
    private AdapterLayers adapterLayers;

    // dialog
    private MaterialDialog dialogGenPoster;

    // var
    private Poster poster = null;
    /**
     * Source text for a generated poster, taken from preferences or from a parsed template;
     * getRandomTextItems normalises poster_text in place, and a non-empty poster_sign is added as
     * a separate sign item.
     */
    private String
            poster_text = "",
            poster_sign = "";
    /**
     * Pre-split words; when non-null and non-empty they are used as they are instead of splitting
     * poster_text.
     */
    private List<String> text_break_list = null;
    /**
     * Sliders of the custom colour dialog that is currently open; each new dialog reassigns them,
     * and that dialog's confirm callback reads them.
     */
    private Slider
            sliderAlpha, sliderRed,
            sliderGreen, sliderBlue;
    /**
     * panelShowed holds one of the PANEL_ values. tool holds the open TOOL_ id, or -1 when no tool
     * is open. template_id is the database row being edited, or -1 while the poster is not stored.
     */
    private int panelShowed = PANEL_BTNS,
            tool = -1,
            template_id = -1;
    /**
     * transitionShowed becomes true once the shared element enter transition has been started.
     * full selects the non-square poster size, which also raises the word limit from 5 to 8.
     */
    private boolean
            transitionShowed = false,
            full = false;
    /**
     * Created anew each time the layer panel opens, so drags always run on the current adapter.
     */
    private ItemTouchHelper layersItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);

        sPref = new PreferenceHelper(getApplicationContext());
        dbTemplatesLib = new DBTemplatesLib(getApplicationContext());

        // init
        initView(savedInstanceState);

        // A null bundle means a fresh launch, and the action extra picks the source. 1 loads the
        // template row named by template_id, 2 restores the draft written in onPause, and any
        // other value starts a new poster from saved settings. On recreation this new instance's
        // imageCreator is still null here, because initView does not create it, so the draft is
        // restored instead.
        if (savedInstanceState == null) {
            int action = getIntent().getIntExtra("action", 0);
            switch (action) {
                case 1:
                    // get poster from db
                    template_id = getIntent().getIntExtra("template_id", -1);
                    // When the row is missing or its template is empty, checkTemplate shows an
                    // error and falls back to a new poster; template_id keeps the requested id in
                    // either case.
                    checkTemplate(dbTemplatesLib.getTemplate(template_id));
                    initImageCreator(true);
                    break;
                case 2:
                    restoreNotSaved();
                    break;
                default:
                    prepareNewPoster();
                    initImageCreator(true);
                    break;
            }

            // The interstitial is preloaded only for non-premium users and only on a fresh launch.
            if (!sPref.isPremium()) {
                App.loadAdMobInterstitialAD();
            }
        } else if (imageCreator == null) {
            restoreNotSaved();
        }

        // postponeEnterTransition holds the shared element animation until the first poster is
        // ready; hideDialogGenPoster later starts it through scheduleStartPostponedTransition.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

            // transitions
            postponeEnterTransition();
            // This name is what pairs the drawing view with the shared element of the enter
            // transition.
            if (imageCreator != null)
                ViewCompat.setTransitionName(imageCreator, "detail:header:image:0");
        }
    }

    /**
     * When the draft parses, the view gets that poster with generate false. When it does not,
     * poster is null and generate is true, so initImageCreator schedules a fresh generation
     * through checkPoster.
     */
    private void restoreNotSaved() {
        boolean posterOk = checkTemplate(sPref.getPosterNotSaved());
        initImageCreator(!posterOk);
    }

    /**
     * Accepts either a raw template string (the draft) or a Template row, and passes only
     * non-empty template text on to initPoster, returning its result. A null or empty input shows
     * an error, reloads the text settings from preferences and returns false; a parse failure is
     * reported inside initPoster instead.
     */
    private boolean checkTemplate(Object object) {
        if (object != null) {
            if ((object instanceof String && !((String) object).isEmpty())
                    || (object instanceof Template && !((Template) object).getTemplate().isEmpty())) {
                String template = null;
                if (object instanceof String)
                    template = (String) object;
                else if (object instanceof Template)
                    template = ((Template) object).getTemplate();
                return initPoster(template);
            }
        }

        // error
        showSnackBar(R.string.error);
        prepareNewPoster();
        return false;
    }

    private void prepareNewPoster() {
        // get saved params
        text_break_list = sPref.getTextBreak();
        poster_text = sPref.getPosterText();
        poster_sign = sPref.getPosterSign();
        full = sPref.isFullPosterSize();
    }

    /**
     * Parses the template XML into poster and copies its word list, text, sign and size; a
     * non-square poster sets full. On null input or a failed parse, poster is left null or unset,
     * the saved preference settings are loaded, an error is shown and false is returned.
     */
    private boolean initPoster(String template) {
        if (template != null) {
            poster = Utils.parseXml(template);
            if (poster != null) {
                text_break_list = poster.getTextList();
                poster_text = poster.getText();
                poster_sign = poster.getSign();
                full = !poster.isSquare();
                return true;
            } else {
                prepareNewPoster();
            }
        } else prepareNewPoster();

        // error
        showSnackBar(R.string.error);
        return false;
    }

    // create image creator
    private void initImageCreator(boolean generate) {
        // create im creator
        imageCreator = new ImageCreator(
                this,
                full,
                sPref.isThemeChoose() ? sPref.getThemeId() : -1,
                this
        );
        // add to parent
        ((RelativeLayout) findViewById(R.id.rl_content)).addView(imageCreator);

        // The view is built with the poster size and the chosen theme id, or -1 when no theme is
        // chosen, and added to rl_content before any poster is set. Without a poster, checkPoster
        // schedules generatePoster instead; the generate flag is simply forwarded to setPoster.
        if (checkPoster()) {
            imageCreator.setPoster(poster, generate);
        }
    }

    /**
     * Returns whether a parsed poster exists. When none does, generatePoster is posted to the
     * handler 50 ms later rather than run inline, so it runs after the current onCreate has
     * returned.
     */
    private boolean checkPoster() {
        if (poster != null) {
            return true;
        } else {
            handler.postDelayed(this::generatePoster, 50);
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // One-shot layout listener. After the first layout following resume, if no element is
        // checked, the tools and layer panels are pushed off screen instantly, and hiding the
        // layer panel with PANEL_BTNS then slides the button panel back in. It removes itself,
        // using the older method name below Jelly Bean, so it runs once per resume.
        panelTools.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (imageCreator.isNotCheck()) {
                    // hide all panels
                    hidePanel(panelTools, PANEL_NONE, 0);
                    hidePanel(panelLayers, PANEL_BTNS, 0);
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    panelTools.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    panelTools.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // check pro
        checkPro();
        // check banner
        if (!sPref.isPremium()) {
            // Banner loading is skipped for premium users, for whom checkPro just above has
            // already removed the banner area.
            loadAdBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current template is stored as the unsaved draft on each pause; action 2 and activity
        // recreation restore exactly this value.
        if (imageCreator != null)
            sPref.setPosterNotSaved(imageCreator.getTemplate());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the database and clearing the handler here stops pending generation, banner and
        // hint callbacks from running after the activity is gone.
        dbTemplatesLib.close();
        handler.removeCallbacksAndMessages(null);
        imageCreator.cancelHandler();
    }

    // init

    private void initView(Bundle savedInstanceState) {
        // layout
        bottomsheet = findViewById(R.id.bottomsheet);
        frameHint = findViewById(R.id.frame_hint);
        frameBottom = findViewById(R.id.frame_bottom);
        panelTools = findViewById(R.id.panel_tools);
        panelLayers = findViewById(R.id.panel_layers);
        llText = findViewById(R.id.ll_text);
        llTextColor = findViewById(R.id.ll_text_color);
        llTextFont = findViewById(R.id.ll_text_font);
        llTextShadow = findViewById(R.id.ll_text_shadow);
        llSize = findViewById(R.id.ll_size);
        llWordType = findViewById(R.id.ll_word_type);
        llElementType = findViewById(R.id.ll_element_type);
        llBgTexture = findViewById(R.id.ll_texture);
        llBorderType = findViewById(R.id.ll_border_type);
        llImage = findViewById(R.id.ll_bg);
        llColor_1 = findViewById(R.id.ll_color_1);
        llColor_2 = findViewById(R.id.ll_color_2);
        llBorder = findViewById(R.id.ll_border);
        llAlpha = findViewById(R.id.ll_alpha);
        llLayer = findViewById(R.id.ll_layer);
        llDelete = findViewById(R.id.ll_delete);
        tvColor_1 = findViewById(R.id.tv_color_1);
        ivTextColor = findViewById(R.id.iv_text_color);
        ivColor_1 = findViewById(R.id.iv_color_1);
        ivColor_2 = findViewById(R.id.iv_color_2);
        ivBorder = findViewById(R.id.iv_border);
        tvToolName = findViewById(R.id.tv_tool_name);
        frameTool = findViewById(R.id.frame_tool);
        hsvTool = findViewById(R.id.hsv_tool);
        framePick = findViewById(R.id.frame_pick);
        panelBtns = findViewById(R.id.ll_btns);

        // listener
        llText.setOnClickListener(this);
        llTextColor.setOnClickListener(this);
        llTextFont.setOnClickListener(this);
        llTextShadow.setOnClickListener(this);
        llSize.setOnClickListener(this);
        llWordType.setOnClickListener(this);
        llElementType.setOnClickListener(this);
        llBgTexture.setOnClickListener(this);
        llBorderType.setOnClickListener(this);
        llImage.setOnClickListener(this);
        llColor_1.setOnClickListener(this);
        llColor_2.setOnClickListener(this);
        llBorder.setOnClickListener(this);
        llAlpha.setOnClickListener(this);
        llLayer.setOnClickListener(this);
        llDelete.setOnClickListener(this);

        // Besides the tool buttons, the hint overlay, the ad removal button and the five floating
        // action buttons all route through onClick.
        frameHint.setOnClickListener(this);
        findViewById(R.id.btn_disable_ad).setOnClickListener(this);
        findViewById(R.id.fab_add).setOnClickListener(this);
        findViewById(R.id.fab_layers).setOnClickListener(this);
        findViewById(R.id.fab_refresh).setOnClickListener(this);
        findViewById(R.id.fab_save).setOnClickListener(this);
        findViewById(R.id.fab_share).setOnClickListener(this);

        // scroll listener
        hsvTool.getViewTreeObserver().addOnScrollChangedListener(this);

        // draw
        panelBtns.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs after layout, so panelBtns has a real height. A restored activity
                // slides the buttons in. A fresh one pushes them below the screen at once
                // (duration 0), and they stay hidden until something calls showPanelBtns.
                if (savedInstanceState != null) {
                    showPanelBtns();
                } else {
                    hidePanelBtns(0);
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    panelBtns.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    panelBtns.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    // animations

    private void showPanelBtns() {
        // Only showing the buttons updates panelShowed; hidePanelBtns leaves the state to
        // whichever panel replaces them.
        panelShowed = PANEL_BTNS;
        panelBtns.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2.0f))
                .start();
    }

    /**
     * Moves the buttons down by their own height; a duration of 0 makes the move immediate, and
     * showPanel passes 500 for a visible slide.
     */
    private void hidePanelBtns(int duration) {
        panelBtns.animate()
                .translationY(panelBtns.getHeight())
                .setInterpolator(new AccelerateInterpolator(2.0f))
                .setDuration(duration)
                .start();
    }

    private void showPanelTools() {
        panelShowed = PANEL_TOOLS;

        // Closing any open tool first resets tool to -1 and clears frameTool, so a tool opened for
        // the previously checked element does not remain open for the new one.
        hideTool();

        // The checked element decides which buttons appear. Every button is hidden first, so a
        // value matching no case leaves the strip empty, and getToolNameResId falls back to its
        // empty title.
        int object = imageCreator.getCheckObject();

        // hide all elements
        llText.setVisibility(View.GONE);
        llTextColor.setVisibility(View.GONE);
        llTextFont.setVisibility(View.GONE);
        llTextShadow.setVisibility(View.GONE);
        llSize.setVisibility(View.GONE);
        llWordType.setVisibility(View.GONE);
        llElementType.setVisibility(View.GONE);
        llBgTexture.setVisibility(View.GONE);
        llBorderType.setVisibility(View.GONE);
        llImage.setVisibility(View.GONE);
        llColor_1.setVisibility(View.GONE);
        llColor_2.setVisibility(View.GONE);
        llBorder.setVisibility(View.GONE);
        llAlpha.setVisibility(View.GONE);
        llLayer.setVisibility(View.GONE);
        llDelete.setVisibility(View.GONE);

        // check current object
        switch (object) {
            case ELEMENT_POSTER_BG:
                llImage.setVisibility(View.VISIBLE);
                llColor_1.setVisibility(View.VISIBLE);
                // The shared first colour button shows the poster background colour here. For a
                // border it shows border colour 1, and for words or shapes it shows the element
                // background colour.
                ivColor_1.setColorFilter(imageCreator.getPosterBgColor());
                tvColor_1.setText(getString(R.string.color));
                break;
            case ELEMENT_POSTER_TEXTURE:
                llBgTexture.setVisibility(View.VISIBLE);
                llAlpha.setVisibility(View.VISIBLE);
                break;
            case ELEMENT_POSTER_BORDER:
                llSize.setVisibility(View.VISIBLE);
                llBorderType.setVisibility(View.VISIBLE);
                llColor_1.setVisibility(View.VISIBLE);
                llColor_2.setVisibility(View.VISIBLE);
                tvColor_1.setText(getString(R.string.color_1));
                // getPosterBorderColor returns both border colours: index 0 for the first colour
                // button and index 1 for the second.
                int[] borderColors = imageCreator.getPosterBorderColor();
                ivColor_1.setColorFilter(borderColors[0]);
                ivColor_2.setColorFilter(borderColors[1]);
                break;
            // Words get the largest set, ten buttons, including their own text colour and border
            // swatches, which are tinted from the view's current values.
            case ELEMENT_WORD:
                llText.setVisibility(View.VISIBLE);
                llTextColor.setVisibility(View.VISIBLE);
                llTextFont.setVisibility(View.VISIBLE);
                llTextShadow.setVisibility(View.VISIBLE);
                llSize.setVisibility(View.VISIBLE);
                llWordType.setVisibility(View.VISIBLE);
                llColor_1.setVisibility(View.VISIBLE);
                llBorder.setVisibility(View.VISIBLE);
                llLayer.setVisibility(View.VISIBLE);
                llDelete.setVisibility(View.VISIBLE);
                tvColor_1.setText(getString(R.string.bg_color));
                ivTextColor.setColorFilter(imageCreator.getCheckWordTextColor());
                ivColor_1.setColorFilter(imageCreator.getCheckElementBgColor());
                ivBorder.setColorFilter(imageCreator.getCheckElementBorderColor());
                break;
            case ELEMENT_SHAPE:
                llSize.setVisibility(View.VISIBLE);
                llElementType.setVisibility(View.VISIBLE);
                llColor_1.setVisibility(View.VISIBLE);
                llLayer.setVisibility(View.VISIBLE);
                llDelete.setVisibility(View.VISIBLE);
                tvColor_1.setText(getString(R.string.shape_color));
                ivColor_1.setColorFilter(imageCreator.getCheckElementBgColor());
                break;
        }

        // tool name
        setToolName(object);
        // show
        showPanel(panelTools);
    }

    private void setToolName() {
        setToolName(imageCreator.getCheckObject());
    }

    private void setToolName(int object) {
        tvToolName.setText(getToolNameResId(object));
    }

    /**
     * Opening the tool that is already open closes it instead. Otherwise the pick marker moves
     * under the button, and its tag stores the current scroll plus the button's screen x so
     * onScrollChanged can subtract later scrolling. Example: with the strip scrolled by 120 and
     * the button at x 300, the tag is 420; after scrolling to 200 the marker sits at 220. The move
     * is instant when no tool was open (tool is -1) and takes 400 ms when switching tools.
     */
    private void showTool(int tool, int x) {
        if (tool == this.tool) {
            hideTool();
            return;
        }

        // show pick
        framePick.setVisibility(View.VISIBLE);
        framePick.setTag(hsvTool.getScrollX() + x);
        framePick.animate()
                .translationX(x)
                .setInterpolator(new DecelerateInterpolator(2.0f))
                .setDuration(this.tool == -1 ? 0 : 400)
                .start();

        // set current tool
        this.tool = tool;

        // check tool
        switch (tool) {
            case TOOL_WORD_TEXT:
                changeWordText();
                break;
            case TOOL_WORD_TEXT_COLOR:
                changeColor(COLOR_WORD_TEXT);
                break;
            case TOOL_WORD_FONT:
                changeWordTextFont();
                break;
            case TOOL_WORD_SHADOW:
                changeWordTextShadow();
                break;
            case TOOL_WORD_BG_TYPE:
                changeWordBgType();
                break;
            case TOOL_WORD_BORDER:
                changeWordBorder();
                break;
            case TOOL_ELEMENT_DELETE:
                deleteElement();
                break;
            case TOOL_ELEMENT_BG_TYPE:
                changeElementBgType();
                break;
            case TOOL_POSTER_TEXTURE:
                changePosterTexture();
                break;
            case TOOL_POSTER_BG:
                changePosterBg();
                break;
            case TOOL_POSTER_BORDER_TYPE:
                changePosterBorderType();
                break;
            case TOOL_POSTER_BORDER_COLOR_1:
                // The first colour button is shared, so its target follows the checked element:
                // poster background goes to COLOR_POSTER_BG, poster border goes to
                // COLOR_POSTER_BORDER_1, and any other element, word or shape, goes to
                // COLOR_ELEMENT_BG.
                changeColor(
                        imageCreator.getCheckObject() == ELEMENT_POSTER_BG ?
                                COLOR_POSTER_BG :
                                imageCreator.getCheckObject() ==
                                        ELEMENT_POSTER_BORDER ?
                                        COLOR_POSTER_BORDER_1 :
                                        COLOR_ELEMENT_BG
                );
                break;
            case TOOL_POSTER_BORDER_COLOR_2:
                changeColor(COLOR_POSTER_BORDER_2);
                break;
            case TOOL_ELEMENT_SIZE:
                changeElementSize();
                break;
            case TOOL_ELEMENT_ALPHA:
                changeAlpha();
                break;
            case TOOL_LAYER_POSITION:
                changeLayer();
                break;
        }
    }

    /**
     * Restores the checked element's name in the title, empties the tool slot and marks no tool
     * open; framePick keeps its tag, so onScrollChanged still repositions the hidden marker.
     */
    private void hideTool() {
        setToolName();
        frameTool.removeAllViews();
        tool = -1;
        framePick.setVisibility(View.GONE);
    }

    /**
     * Builds the layer rows from scratch. Three fixed poster rows (background, texture, border)
     * come first, then one row for each element in the order getElements returns them. Every
     * element row is typed ELEMENT_SHAPE, words included. The adapter is given the element list
     * itself alongside the rows.
     */
    private void showPanelLayers() {
        panelShowed = PANEL_LAYERS;

        RecyclerView rcvLayers = findViewById(R.id.rcv_layers);
        rcvLayers.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        List<BaseObject> elements = imageCreator.getElements();
        List<LayerItem> layersList = new ArrayList<>();

        layersList.add(new LayerItem(ELEMENT_POSTER_BG));
        layersList.add(new LayerItem(ELEMENT_POSTER_TEXTURE));
        layersList.add(new LayerItem(ELEMENT_POSTER_BORDER));

        // elements
        for (BaseObject element : elements) {
            layersList.add(new LayerItem(ELEMENT_SHAPE, element));
        }

        adapterLayers = new AdapterLayers(getApplicationContext(), this, this, elements, layersList);
        rcvLayers.setAdapter(adapterLayers);

        // The drag helper wraps the adapter and is kept in a field so onStartDrag can start a drag
        // for a row the adapter names.
        layersItemTouchHelper = new ItemTouchHelper(new DraggableTouchHelper(adapterLayers));
        layersItemTouchHelper.attachToRecyclerView(rcvLayers);

        showPanel(panelLayers);
    }

    /**
     * True while either the tools or the layer panel is on screen; onBackPressed uses it to clear
     * the check instead of leaving.
     */
    private boolean isShowPanels() {
        return panelShowed == PANEL_TOOLS || isShowPanelLayers();
    }

    private boolean isShowPanelLayers() {
        return panelShowed == PANEL_LAYERS;
    }

    /**
     * Slides out whichever panel is showing over 500 ms and brings the buttons back when it ends;
     * with only the buttons showing, it does nothing.
     */
    private void hidePanels() {
        if (panelShowed == PANEL_TOOLS) {
            hidePanel(panelTools, PANEL_BTNS, 500);
        } else if (panelShowed == PANEL_LAYERS) {
            hidePanel(panelLayers, PANEL_BTNS, 500);
        }
    }

    /**
     * Slides the panel up to translationY 0. The buttons start sliding out when this animation
     * starts, so the two move together.
     */
    private void showPanel(View panel) {
        panel.animate()
                .translationY(0)
                .setInterpolator(new AccelerateInterpolator(2.0f))
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        hidePanelBtns(500);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * Pushes the panel below the screen by its own height, then, on animation end, opens the panel
     * named by showPanel; PANEL_NONE matches no branch, so nothing follows. This chaining is how
     * panels are swapped, for example from layers to tools in imageCreatorCallBack.
     */
    private void hidePanel(View panel, int showPanel, int duration) {
        panel.animate()
                .translationY(panel.getHeight())
                .setInterpolator(new AccelerateInterpolator(2.0f))
                .setDuration(duration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // hide current and show needed
                        if (showPanel == PANEL_TOOLS) {
                            showPanelTools();
                        } else if (showPanel == PANEL_LAYERS) {
                            showPanelLayers();
                        } else if (showPanel == PANEL_BTNS) {
                            showPanelBtns();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    @Override
    public void onClick(View v) {
        // Each tool button passes its own screen x to showTool for the marker position. btn_delete
        // and btn_cancel come from the confirmation layout inflated by deleteElement.
        switch (v.getId()) {
            case R.id.ll_text:
                showTool(TOOL_WORD_TEXT, getViewLocation(llText).x);
                break;
            case R.id.ll_text_color:
                showTool(TOOL_WORD_TEXT_COLOR, getViewLocation(llTextColor).x);
                break;
            case R.id.ll_text_font:
                showTool(TOOL_WORD_FONT, getViewLocation(llTextFont).x);
                break;
            case R.id.ll_text_shadow:
                showTool(TOOL_WORD_SHADOW, getViewLocation(llTextShadow).x);
                break;
            case R.id.ll_word_type:
                showTool(TOOL_WORD_BG_TYPE, getViewLocation(llWordType).x);
                break;
            case R.id.ll_border:
                showTool(TOOL_WORD_BORDER, getViewLocation(llBorder).x);
                break;
            case R.id.ll_delete:
                showTool(TOOL_ELEMENT_DELETE, getViewLocation(llDelete).x);
                break;
            case R.id.ll_element_type:
                showTool(TOOL_ELEMENT_BG_TYPE, getViewLocation(llElementType).x);
                break;
            case R.id.ll_texture:
                showTool(TOOL_POSTER_TEXTURE, getViewLocation(llBgTexture).x);
                break;
            case R.id.ll_bg:
                showTool(TOOL_POSTER_BG, getViewLocation(llImage).x);
                break;
            case R.id.ll_border_type:
                showTool(TOOL_POSTER_BORDER_TYPE, getViewLocation(llBorderType).x);
                break;
            case R.id.ll_color_1:
                showTool(TOOL_POSTER_BORDER_COLOR_1, getViewLocation(llColor_1).x);
                break;
            case R.id.ll_color_2:
                showTool(TOOL_POSTER_BORDER_COLOR_2, getViewLocation(llColor_2).x);
                break;
            case R.id.ll_size:
                showTool(TOOL_ELEMENT_SIZE, getViewLocation(llSize).x);
                break;
            case R.id.ll_alpha:
                showTool(TOOL_ELEMENT_ALPHA, getViewLocation(llAlpha).x);
                break;
            case R.id.ll_layer:
                showTool(TOOL_LAYER_POSITION, getViewLocation(llLayer).x);
                break;
            case R.id.btn_delete:
                imageCreator.deleteCheckElement();
                break;
            case R.id.btn_cancel:
                hideTool();
                break;
            case R.id.frame_hint:
                hideHint();
                break;
            case R.id.fab_add:
                showPopupMenu(v, R.menu.popup_menu_add_element);
                break;
            case R.id.fab_layers:
                showPanelLayers();
                break;
            case R.id.fab_refresh:
                refresh();
                break;
            case R.id.fab_save:
                showPopupMenu(v, R.menu.popup_menu_save);
                break;
            case R.id.fab_share:
                // Sharing, like saving an image from the menu, takes the view's current bitmap at
                // tap time.
                shareImage(imageCreator.getPosterBmp());
                break;
            case R.id.btn_disable_ad:
                startActivity(new Intent(this, PurchaseActivity.class));
                break;
        }
    }

    /**
     * Forgets the stored template id, so the save menu stops offering to overwrite and the next
     * save creates a new template, then generates a fresh poster from the current text settings.
     */
    private void refresh() {
        template_id = -1;
        generatePoster();
    }

    /**
     * One helper serves both the add menu and the save menu; in the save menu, overwriting the
     * current template is offered only when template_id refers to a stored row.
     */
    private void showPopupMenu(View v, int res) {
        PopupMenu popupMenu = new PopupMenu(this, v, Gravity.END);
        // inflate
        popupMenu.inflate(res);

        if (res == R.menu.popup_menu_save) {
            // visible save button
            popupMenu.getMenu().findItem(R.id.item_save_current_poster).setVisible(
                    template_id != -1);
        }

        // Returning true marks the tapped item as handled; any other item falls through to false.
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_add_word:
                    showDialogAddWord();
                    return true;
                case R.id.item_add_shape:
                    imageCreator.addElement();
                    return true;
                case R.id.item_save_new_poster:
                    showDialogSaveNewTemplate(false);
                    return true;
                case R.id.item_save_current_poster:
                    saveCurrentTemplate(false);
                    return true;
                case R.id.item_save_image:
                    saveImage(imageCreator.getPosterBmp());
                    return true;
            }
            return false;
        });
        popupMenu.setOnDismissListener(menu -> {

        });

        popupMenu.show();
    }

    /**
     * Asks for a word in a field that starts filled with the app name; an empty entry is rejected
     * with a message rather than added.
     */
    private void showDialogAddWord() {
        new MaterialDialog.Builder(this)
                .content(R.string.enter_text)
                .theme(Theme.DARK)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText(R.string.cancel)
                .input("", getString(R.string.app_name), (dialog, input) -> {
                    String word = input.toString();
                    if (!word.equals("")) {
                        // add word
                        imageCreator.addWord(word);
                    } else {
                        showSnackBar(R.string.not_empty);
                    }
                })
                .show();
    }

    /**
     * Returns screen coordinates from getLocationOnScreen; callers use only x, to place the pick
     * marker.
     */
    private Point getViewLocation(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    /**
     * Shows an editor seeded with the checked word's text and pushes every non-empty edit to the
     * view at once. Clearing the field leaves the word showing its last non-empty text.
     */
    private void changeWordText() {
        // clear changer
        frameTool.removeAllViews();
        // inflate
        View view = getLayoutInflater().inflate(R.layout.change_text, frameTool);
        // tool name
        tvToolName.setText(R.string.edit_text);

        // init view
        AppCompatEditText et = view.findViewById(R.id.et);
        // The text is set before the watcher is attached, so seeding the field does not send a
        // change back to the view.
        et.setText(imageCreator.getCheckWordText());

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String word = s.toString();
                if (!word.isEmpty())
                    imageCreator.changeWordText(word);
            }
        });
    }

    /**
     * Builds the colour tool for one changer: a row of base colours, a tint row and a pipette that
     * opens the custom chooser. The title depends on the checked element and, for borders and
     * words, on which changer was asked for; anything else keeps the empty title.
     */
    private void changeColor(int changer) {
        int name = R.string.empty_;
        switch (imageCreator.getCheckObject()) {
            case ELEMENT_SHAPE:
                name = R.string.shape_color;
                break;
            case ELEMENT_POSTER_BG:
                name = R.string.poster_color;
                break;
            case ELEMENT_POSTER_BORDER:
                name = changer == COLOR_POSTER_BORDER_1 ? R.string.poster_border_color_1 : R.string.poster_border_color_2;
                break;
            case ELEMENT_WORD:
                name = changer == COLOR_WORD_TEXT ? R.string.text_color : R.string.bg_color;
                break;
        }

        // clear changer
        frameTool.removeAllViews();
        // inflate
        View view = getLayoutInflater().inflate(R.layout.change_color, frameTool);
        // tool name
        tvToolName.setText(name);

        // init
        RecyclerView rcvColor = view.findViewById(R.id.rcv_color);
        rcvColorTint = view.findViewById(R.id.rcv_color_tint);
        // The seed colour is read when the pipette is tapped, not when the tool opens, so changes
        // made in between are reflected.
        view.findViewById(R.id.frame_pipette).setOnClickListener(v -> {
            // custom color
            // default color
            int color = Color.WHITE;
            // Colour used to seed the custom chooser. A changer not listed here keeps opaque
            // white.
            switch (changer) {
                case COLOR_WORD_TEXT:
                    color = imageCreator.getCheckWordTextColor();
                    break;
                case COLOR_ELEMENT_BG:
                    color = imageCreator.getCheckElementBgColor();
                    break;
                case COLOR_POSTER_BORDER_1:
                    color = imageCreator.getPosterBorderColor()[0];
                    break;
                case COLOR_POSTER_BORDER_2:
                    color = imageCreator.getPosterBorderColor()[1];
                    break;
                case COLOR_POSTER_BG:
                    color = imageCreator.getPosterBgColor();
                    break;
            }
            showColorCustomChooserDialog(changer, color);
        });

        // color list
        rcvColor.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvColor.setHasFixedSize(true);
        // set adapter
        List<ColorItem> colorItemList = getColorList();
        // Base swatches report the changer itself, which colorCallBack sends to setColor so the
        // tint row is refilled around the picked colour.
        rcvColor.setAdapter(new AdapterColor(getApplicationContext(), colorItemList, changer, this)
        );

        // color tint
        rcvColorTint.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // The tint row starts from the first palette colour and reports the changer's tint id,
        // which is the base id plus one; COLOR_POSTER_BG, and any changer not listed, falls to
        // COLOR_POSTER_BG_TINT. Example: COLOR_POSTER_BORDER_2 (10) gives 11, which colorCallBack
        // applies directly.
        rcvColorTint.setHasFixedSize(true);
        // set adapter
        adapterColorTint = new AdapterColor(
                getApplicationContext(),
                getColorTintArray(Constants.COLORS[0]),
                changer == COLOR_WORD_TEXT ?
                        COLOR_WORD_TEXT_TINT :
                        changer == COLOR_ELEMENT_BG ?
                                COLOR_ELEMENT_BG_TINT :
                                changer == COLOR_POSTER_BORDER_1 ?
                                        COLOR_POSTER_BORDER_1_TINT :
                                        changer == COLOR_POSTER_BORDER_2 ?
                                                COLOR_POSTER_BORDER_2_TINT :
                                                COLOR_POSTER_BG_TINT,
                this
        );
        rcvColorTint.setAdapter(adapterColorTint);
    }

    /**
     * Wraps each palette entry from Constants.COLORS in an unchecked ColorItem, keeping palette
     * order.
     */
    private List<ColorItem> getColorList() {
        List<ColorItem> colorItemList = new ArrayList<>();
        // tints list
        for (String color : Constants.COLORS) {
            colorItemList.add(new ColorItem(color, false));
        }

        return colorItemList;
    }

    /**
     * Opens an ARGB chooser with four sliders, a hex field and a preview, all seeded from color.
     * On confirm, the sliders are read at that moment, joined into an eight-digit hex and passed
     * to setColorTint with the base changer, so the tint row is not refilled.
     */
    private void showColorCustomChooserDialog(int type, int color) {
        int colorPrimary = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);

        MaterialDialog.SingleButtonCallback callback = (dialog, which) -> setColorTint(
                type,
                getColorHex(
                        sliderAlpha.getValue(),
                        sliderRed.getValue(),
                        sliderGreen.getValue(),
                        sliderBlue.getValue()
                )
        );

        // build dialog
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.custom_color)
                .customView(R.layout.custom_color_chooser, false)
                .positiveText(R.string.choose)
                .positiveColor(colorPrimary)
                .negativeColor(colorPrimary)
                .negativeText(android.R.string.cancel)
                .onPositive(callback)
                .build();

        AppCompatEditText etColorHex = dialog.findViewById(R.id.et_color_hex);
        FrameLayout frameColor = dialog.findViewById(R.id.frame_color);
        // From here on these fields point at this dialog's sliders; the confirm callback above
        // reads them only when pressed, after this assignment.
        sliderAlpha = dialog.findViewById(R.id.slider_alpha);
        sliderRed = dialog.findViewById(R.id.slider_red);
        sliderGreen = dialog.findViewById(R.id.slider_green);
        sliderBlue = dialog.findViewById(R.id.slider_blue);
        TextView tvAlpha = dialog.findViewById(R.id.tv_alpha);
        TextView tvRed = dialog.findViewById(R.id.tv_red);
        TextView tvGreen = dialog.findViewById(R.id.tv_green);
        TextView tvBlue = dialog.findViewById(R.id.tv_blue);

        // set bg
        frameColor.setBackgroundColor(color);

        // color components
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // edit text
        etColorHex.setText(Integer.toHexString(color));
        // The field shows toHexString of the seed, which drops leading zeros: opaque white shows
        // ffffffff, while 0x0000ff00 would show ff00. The cursor is placed at the end.
        etColorHex.setSelection(etColorHex.getText().toString().length());

        // Tapping the field makes it focusable again after a slider drag turned focusability off,
        // so typing can resume.
        etColorHex.setOnClickListener(view -> {
            if (!etColorHex.isFocused()) {
                etColorHex.setFocusableInTouchMode(true);
                etColorHex.setFocusable(true);
                etColorHex.setSelection(etColorHex.getText().toString().length());
            }
        });

        etColorHex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only typed input is parsed. A slider drag makes the field non-focusable before
                // setting its text, so that text arrives while the field is unfocused and is
                // skipped here, and the watcher and the slider listener cannot feed each other.
                if (etColorHex.isFocused()) {
                    try {
                        String hex = s.toString();

                        int color = Color.argb(
                                sliderAlpha.getValue(),
                                sliderRed.getValue(),
                                sliderGreen.getValue(),
                                sliderBlue.getValue()
                        );
                        int a = Color.alpha(color);
                        int r = Color.red(color);
                        int g = Color.green(color);
                        int b = Color.blue(color);

                        // Six digits are read as opaque RGB by prefixing FF, and eight as full
                        // ARGB; any other length keeps the current slider values. Example: typing
                        // 3366cc gives alpha 255, red 51, green 102, blue 204. Non-hex text makes
                        // parseColor throw IllegalArgumentException, which is ignored, so the
                        // sliders stay where they were.
                        if (hex.length() == 6) {
                            color = Color.parseColor("#FF" + hex);

                            a = Color.alpha(color);
                            r = Color.red(color);
                            g = Color.green(color);
                            b = Color.blue(color);
                        } else if (hex.length() == 8) {
                            color = Color.parseColor("#" + hex);

                            a = Color.alpha(color);
                            r = Color.red(color);
                            g = Color.green(color);
                            b = Color.blue(color);
                        }

                        // Moves all four sliders to the parsed channels, or back to their own
                        // values when the length matched neither case.
                        sliderAlpha.setValue(a, true);
                        sliderRed.setValue(r, true);
                        sliderGreen.setValue(g, true);
                        sliderBlue.setValue(b, true);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        });

        // sliders
        sliderAlpha.setValue(alpha, false);
        // The sliders and labels are seeded before the listener is attached, so seeding does not
        // rewrite the hex field or the preview.
        sliderRed.setValue(red, false);
        sliderGreen.setValue(green, false);
        sliderBlue.setValue(blue, false);

        // text views
        tvAlpha.setText(String.valueOf(alpha));
        tvRed.setText(String.valueOf(red));
        tvGreen.setText(String.valueOf(green));
        tvBlue.setText(String.valueOf(blue));

        // One listener serves all four sliders. It updates the label of the slider that moved,
        // rebuilds the hex from all four values and repaints the preview. For a user drag it first
        // makes the field non-focusable, so the field's watcher skips the text set next.
        Slider.OnPositionChangeListener listener = (slider, fromUser, oldPos, newPos, oldValue, newValue) -> {
            switch (slider.getId()) {
                case R.id.slider_alpha:
                    tvAlpha.setText(String.valueOf(newValue));
                    break;
                case R.id.slider_red:
                    tvRed.setText(String.valueOf(newValue));
                    break;
                case R.id.slider_blue:
                    tvBlue.setText(String.valueOf(newValue));
                    break;
                case R.id.slider_green:
                    tvGreen.setText(String.valueOf(newValue));
                    break;
            }

            String hex = getColorHex(sliderAlpha.getValue(), sliderRed.getValue(), sliderGreen.getValue(), sliderBlue.getValue());

            if (fromUser) {
                etColorHex.setFocusable(false);
                etColorHex.setText(hex);
            }

            // change frame bg
            frameColor.setBackgroundColor(Color.parseColor("#" + hex));
        };

        // listener
        sliderAlpha.setOnPositionChangeListener(listener);
        sliderRed.setOnPositionChangeListener(listener);
        sliderGreen.setOnPositionChangeListener(listener);
        sliderBlue.setOnPositionChangeListener(listener);

        dialog.show();
    }

    /**
     * Joins the four channels as two-digit lowercase hex in ARGB order. Example: a 255, r 0, g 10,
     * b 171 gives ff + 00 + 0a + ab = ff000aab.
     */
    private String getColorHex(int a, int r, int g, int b) {
        return getColorComponent(Integer.toHexString(a)) +
                getColorComponent(Integer.toHexString(r)) +
                getColorComponent(Integer.toHexString(g)) +
                getColorComponent(Integer.toHexString(b));
    }

    /**
     * Pads a single hex digit to two, for example a becomes 0a; longer strings pass through
     * unchanged.
     */
    private String getColorComponent(String hex) {
        return hex.length() == 1 ? "0" + hex : hex;
    }

    /**
     * Applies a base colour pick: reveals the tint row, refills it with shades of the new colour
     * and then applies the colour itself.
     */
    private void setColor(int changer, String color) {
        rcvColorTint.setVisibility(View.VISIBLE);
        // update adapter
        adapterColorTint.updateColors(getColorTintArray(color));
        setColorTint(changer, color);
    }

    /**
     * Routes a colour to the setter for its changer. Only base ids have cases here, so a tint id
     * passed in does nothing; the custom chooser is always opened with a base changer.
     */
    private void setColorTint(int changer, String tint) {
        switch (changer) {
            case COLOR_WORD_TEXT:
                setWordTextColorTint(tint);
                break;
            case COLOR_WORD_SHADOW:
                setWordShadowColorTint(tint);
                break;
            case COLOR_ELEMENT_BG:
                setElementBgColorTint(tint);
                break;
            case COLOR_ELEMENT_BORDER:
                setElementBorderColorTint(tint);
                break;
            case COLOR_POSTER_BORDER_1:
                setPosterBorderColor1Tint(tint);
                break;
            case COLOR_POSTER_BORDER_2:
                setPosterBorderColor2Tint(tint);
                break;
            case COLOR_POSTER_BG:
                setPosterBgColorTint(tint);
                break;
        }
    }

    /**
     * Each setter parses the hex with a # prefix, so six digits mean an opaque colour and eight
     * include alpha. It then tints the matching swatch and forwards the colour to the view.
     */
    private void setWordTextColorTint(String tint) {
        int color = Color.parseColor("#" + tint);
        ivTextColor.setColorFilter(color);
        imageCreator.changeWordTextColor(color);
    }

    /**
     * Shadow colour has no swatch on the strip, so only the view is updated.
     */
    private void setWordShadowColorTint(String tint) {
        int color = Color.parseColor("#" + tint);
        imageCreator.changeWordShadowColor(color);
    }

    private void setElementBgColorTint(String tint) {
        int color = Color.parseColor("#" + tint);
        ivColor_1.setColorFilter(color);
        imageCreator.changeElementBgColor(color);
    }

    /**
     * Retints the border swatch and sends the colour to the word border, the only element whose
     * button set includes the border tool.
     */
    private void setElementBorderColorTint(String tint) {
        int color = Color.parseColor("#" + tint);
        ivBorder.setColorFilter(color);
        imageCreator.changeWordBorderColor(color);
    }

    /**
     * Border colour 1 shares the first colour button, so ivColor_1 is retinted here, as it is for
     * the background colours.
     */
    private void setPosterBorderColor1Tint(String tint) {
        int color = Color.parseColor("#" + tint);
        ivColor_1.setColorFilter(color);
        imageCreator.changePosterBorderColor1(color);
    }

    private void setPosterBorderColor2Tint(String tint) {
        int color = Color.parseColor("#" + tint);
        ivColor_2.setColorFilter(color);
        imageCreator.changePosterBorderColor2(color);
    }

    /**
     * Poster background colour also uses the shared first colour button.
     */
    private void setPosterBgColorTint(String tint) {
        int color = Color.parseColor("#" + tint);
        ivColor_1.setColorFilter(color);
        imageCreator.changePosterBgColor(color);
    }

    /**
     * Builds the tint row around a base colour: five lighter shades, the base itself, then five
     * darker ones, each using the factor passed to Utils. Shades are stored as six hex digits by
     * dropping the first two characters of toHexString, which for an opaque colour are the alpha
     * byte. Example: 0xff336699 becomes ff336699 and then 336699.
     */
    private List<ColorItem> getColorTintArray(String value) {
        List<ColorItem> colorItemList = new ArrayList<>();

        int currentColor = Color.parseColor("#" + value);

        // Lighter shades are skipped for exact opaque white and darker shades for exact opaque
        // black, so those bases yield six items instead of eleven.
        if (currentColor != Color.WHITE) {
            // add lighter
            int colorLighter50 = Utils.getColorLighter(currentColor, 0.5f);
            int colorLighter40 = Utils.getColorLighter(currentColor, 0.4f);
            int colorLighter30 = Utils.getColorLighter(currentColor, 0.3f);
            int colorLighter20 = Utils.getColorLighter(currentColor, 0.2f);
            int colorLighter10 = Utils.getColorLighter(currentColor, 0.1f);

            colorItemList.add(new ColorItem(Integer.toHexString(colorLighter50).substring(2), false));
            colorItemList.add(new ColorItem(Integer.toHexString(colorLighter40).substring(2), false));
            colorItemList.add(new ColorItem(Integer.toHexString(colorLighter30).substring(2), false));
            colorItemList.add(new ColorItem(Integer.toHexString(colorLighter20).substring(2), false));
            colorItemList.add(new ColorItem(Integer.toHexString(colorLighter10).substring(2), false));
        }

        // add current
        colorItemList.add(new ColorItem(value, false));

        if (currentColor != Color.BLACK) {
            int colorDarker10 = Utils.getColorDarker(currentColor, 0.9f);
            int colorDarker20 = Utils.getColorDarker(currentColor, 0.8f);
            int colorDarker30 = Utils.getColorDarker(currentColor, 0.7f);
            int colorDarker40 = Utils.getColorDarker(currentColor, 0.6f);
            int colorDarker50 = Utils.getColorDarker(currentColor, 0.5f);

            colorItemList.add(new ColorItem(Integer.toHexString(colorDarker10).substring(2), false));
            colorItemList.add(new ColorItem(Integer.toHexString(colorDarker20).substring(2), false));
            colorItemList.add(new ColorItem(Integer.toHexString(colorDarker30).substring(2), false));
            colorItemList.add(new ColorItem(Integer.toHexString(colorDarker40).substring(2), false));
            colorItemList.add(new ColorItem(Integer.toHexString(colorDarker50).substring(2), false));
        }

        return colorItemList;
    }

    // change size

    private void changeElementSize() {
        // Opens a size slider for the checked shape, border or word, titled for that element; each
        // slider move updates the label and resizes the element immediately.
        int name = R.string.empty_;
        switch (imageCreator.getCheckObject()) {
            case ELEMENT_SHAPE:
                name = R.string.shape_size;
                break;
            case ELEMENT_POSTER_BORDER:
                name = R.string.poster_border_size;
                break;
            case ELEMENT_WORD:
                name = R.string.text_size;
                break;
        }

        // clear changer
        frameTool.removeAllViews();

        // The current size is read before inflating and seeds both the label and the slider; the
        // listener is attached after seeding, so the initial value is not sent back to the view.
        int size = imageCreator.getCheckElementSize();
        // inflate
        View view = getLayoutInflater().inflate(R.layout.change_text_size, frameTool);
        // tool name
        tvToolName.setText(name);

        // init view
        TextView tvSize = view.findViewById(R.id.tv_size);
        tvSize.setText(String.valueOf(size));

        // slider
        Slider slider = view.findViewById(R.id.slider);
        slider.setValue(size, false);

        // listener
        slider.setOnPositionChangeListener((slider1, fromUser, oldPos, newPos, oldValue, newValue) -> {
            // update view
            tvSize.setText(String.valueOf(newValue));
            // update size
            imageCreator.changeElementSize(newValue);
        });
    }

    /**
     * Same pattern as the size tool, applied to element alpha; the alpha button is shown only for
     * the poster texture, which is why the title names texture transparency.
     */
    private void changeAlpha() {
        // clear changer
        frameTool.removeAllViews();

        int alpha = imageCreator.getCheckElementAlpha();
        // inflate
        View view = getLayoutInflater().inflate(R.layout.change_alpha, frameTool);
        // tool name
        tvToolName.setText(R.string.poster_texture_transparency);

        // init view
        TextView tvAlpha = view.findViewById(R.id.tv_alpha);
        tvAlpha.setText(String.valueOf(alpha));

        // slider
        Slider slider = view.findViewById(R.id.slider);
        slider.setValue(alpha, false);

        // listener
        slider.setOnPositionChangeListener((slider1, fromUser, oldPos, newPos, oldValue, newValue) -> {
            // update view
            tvAlpha.setText(String.valueOf(newValue));
            // update alpha
            imageCreator.changeElementAlpha(newValue);
        });
    }

    // text font

    private void changeWordTextFont() {
        // clear changer
        frameTool.removeAllViews();
        // inflate
        View view = getLayoutInflater().inflate(R.layout.change_font, frameTool);
        // tool name
        tvToolName.setText(R.string.text_font);

        // font list
        RecyclerView rcvFont = view.findViewById(R.id.rcv_font);
        rcvFont.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvFont.setHasFixedSize(true);
        // get list
        List<FontItem> fontList = getFontArray();
        // set adapter
        AdapterFont adapterFont = new AdapterFont(getApplicationContext(), fontList, this::setTextFont);
        rcvFont.setAdapter(adapterFont);

        // The adapter reports the index of the font matching the checked word, or -1 when none
        // matches, and the list scrolls there so the selection is visible.
        int checkPos = adapterFont.getCheckPos();
        // check pos
        if (checkPos != -1) {
            rcvFont.scrollToPosition(checkPos);
        }
    }

    // text shadow

    private void changeWordTextShadow() {
        // clear changer
        frameTool.removeAllViews();
        // inflate
        View view = getLayoutInflater().inflate(R.layout.change_shadow, frameTool);
        // tool name
        tvToolName.setText(R.string.text_shadow);

        // init view
        RecyclerView rcvColor = view.findViewById(R.id.rcv_color);
        // Reuses the rcvColorTint field, so setColor refills this tool's tint row when a base
        // shadow colour is picked.
        rcvColorTint = view.findViewById(R.id.rcv_color_tint);
        Slider sliderShadowRadius = view.findViewById(R.id.slider_shadow_radius);
        TextView tvShadowRadius = view.findViewById(R.id.tv_shadow_radius);
        Slider sliderShadowX = view.findViewById(R.id.slider_shadow_x);
        TextView tvShadowX = view.findViewById(R.id.tv_shadow_x);
        Slider sliderShadowY = view.findViewById(R.id.slider_shadow_y);
        TextView tvShadowY = view.findViewById(R.id.tv_shadow_y);

        // The shadow array is indexed as 0 radius, 1 x offset, 2 y offset and 3 colour. The
        // pipette reads it again on tap, so its seed colour is current.
        int[] shadow = imageCreator.getCheckWordShadow();
        view.findViewById(R.id.frame_pipette).setOnClickListener(v -> {
            // custom color
            showColorCustomChooserDialog(
                    COLOR_WORD_SHADOW,
                    imageCreator.getCheckWordShadow()[3]
            );
        });

        // color list
        rcvColor.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvColor.setHasFixedSize(true);
        // set adapter
        List<ColorItem> colorItemList = getColorList();
        rcvColor.setAdapter(new AdapterColor(getApplicationContext(), colorItemList, COLOR_WORD_SHADOW, this)
        );

        // color tint
        rcvColorTint.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvColorTint.setHasFixedSize(true);
        // set adapter
        adapterColorTint = new AdapterColor(
                getApplicationContext(),
                getColorTintArray(Constants.COLORS[0]),
                COLOR_WORD_SHADOW_TINT,
                this
        );
        rcvColorTint.setAdapter(adapterColorTint);
        // set slider action
        // RADIUS
        // set text
        tvShadowRadius.setText(String.valueOf(shadow[0]));
        // Each slider is seeded before its listener is attached; on change it updates its own
        // label and the matching shadow value.
        sliderShadowRadius.setValue(shadow[0], false);
        sliderShadowRadius.setOnPositionChangeListener((slider, fromUser, oldPos, newPos, oldValue, newValue) -> {
            // update view
            tvShadowRadius.setText(String.valueOf(newValue));
            // update radius
            imageCreator.changeWordShadowRadius(newValue);
        });

        // X
        // set text
        tvShadowX.setText(String.valueOf(shadow[1]));
        sliderShadowX.setValue(shadow[1], false);
        sliderShadowX.setOnPositionChangeListener((slider, fromUser, oldPos, newPos, oldValue, newValue) -> {
            // update view
            tvShadowX.setText(String.valueOf(newValue));
            // update x offset
            imageCreator.changeWordShadowX(newValue);
        });

        // Y
        // set text
        tvShadowY.setText(String.valueOf(shadow[2]));
        sliderShadowY.setValue(shadow[2], false);
        sliderShadowY.setOnPositionChangeListener((slider, fromUser, oldPos, newPos, oldValue, newValue) -> {
            // update view
            tvShadowY.setText(String.valueOf(newValue));
            // update y offset
            imageCreator.changeWordShadowY(newValue);
        });
    }

    // border

    private void changeWordBorder() {
        // clear changer
        frameTool.removeAllViews();
        // inflate
        View view = getLayoutInflater().inflate(R.layout.change_border, frameTool);
        // tool name
        tvToolName.setText(R.string.border);

        // init view
        TextView tvBorderWidth = view.findViewById(R.id.tv_border_width);
        Slider slider = view.findViewById(R.id.slider_border_width);
        RecyclerView rcvColor = view.findViewById(R.id.rcv_color);
        rcvColorTint = view.findViewById(R.id.rcv_color_tint);

        // Border width and border colour share one tool. The slider sets the width, the colour
        // rows report COLOR_ELEMENT_BORDER and its tint id, and the pipette seeds from the current
        // border colour.
        int border_width = imageCreator.getCheckWordBorderWidth();
        // set text
        tvBorderWidth.setText(String.valueOf(border_width));
        slider.setValue(border_width, false);

        // slider listener
        slider.setOnPositionChangeListener((slider1, fromUser, oldPos, newPos, oldValue, newValue) -> {
            // update view
            tvBorderWidth.setText(String.valueOf(newValue));
            // update width
            imageCreator.changeWordBorderWidth(newValue);
        });

        view.findViewById(R.id.frame_pipette).setOnClickListener(v -> {
            // custom color
            showColorCustomChooserDialog(
                    COLOR_ELEMENT_BORDER,
                    imageCreator.getCheckElementBorderColor()
            );
        });

        // color list
        rcvColor.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvColor.setHasFixedSize(true);
        // set adapter
        List<ColorItem> colorItemList = getColorList();
        rcvColor.setAdapter(new AdapterColor(getApplicationContext(), colorItemList, COLOR_ELEMENT_BORDER, this)
        );

        // color tint
        rcvColorTint.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvColorTint.setHasFixedSize(true);
        // set adapter
        adapterColorTint = new AdapterColor(
                getApplicationContext(),
                getColorTintArray(Constants.COLORS[0]),
                COLOR_ELEMENT_BORDER_TINT,
                this
        );
        rcvColorTint.setAdapter(adapterColorTint);
    }

    private void setTextFont(String fontName) {
        imageCreator.changeWordTextFont(fontName);
    }

    /**
     * Lists the files in the fonts asset folder by name and checks the one equal to the checked
     * word's font. If listing throws IOException, the loop never runs and an empty list is
     * returned.
     */
    private List<FontItem> getFontArray() {
        String currentFont = imageCreator.getCheckWordFont();

        List<FontItem> fontList = new ArrayList<>();

        try {
            String[] list = getAssets().list("fonts");
            for (String filename : list) {
                boolean checked = filename.equals(currentFont);
                FontItem fontItem = new FontItem(filename, checked);
                fontList.add(fontItem);
            }
        } catch (IOException ignored) {
        }

        return fontList;
    }

    // word bg type

    private void changeWordBgType() {
        // clear changer
        frameTool.removeAllViews();
        // inflate
        View view = getLayoutInflater().inflate(R.layout.change_word_bg_type, frameTool);
        // tool name
        tvToolName.setText(R.string.text_bg);

        // bg type list
        RecyclerView rcvBgType = view.findViewById(R.id.rcv_bg_type);
        rcvBgType.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvBgType.setHasFixedSize(true);
        // get list
        List<BgItem> items = getBgList(ELEMENT_WORD);
        // set adapter
        AdapterWordBgType adapterWordBgType = new AdapterWordBgType(getApplicationContext(), items, this::setBgType);
        rcvBgType.setAdapter(adapterWordBgType);

        // Scrolls to the word's current background type when the adapter finds it; -1 means none
        // matched and the list stays at the start.
        int checkPos = adapterWordBgType.getCheckPos();
        // check pos
        if (checkPos != -1) {
            rcvBgType.scrollToPosition(checkPos);
        }

        // padding

        Slider sliderPadding = view.findViewById(R.id.slider_padding);
        TextView tvPadding = view.findViewById(R.id.tv_padding);
        // Padding is stored as a coefficient, shown on the slider ten times larger, with the label
        // offset by 10. Example: a coefficient of 1.5 gives slider 15 and label 5; moving to 12
        // shows 2 and sets 1.2.
        float padding = imageCreator.getCheckElementPaddingCoof() * 10.0f;
        tvPadding.setText(String.valueOf((int) padding - 10));
        sliderPadding.setValue(padding, false);

        sliderPadding.setOnPositionChangeListener((slider, fromUser, oldPos, newPos, oldValue, newValue) -> {
            tvPadding.setText(String.valueOf(newValue - 10));
            imageCreator.changeElementPaddingCoof(newValue / 10.0f);
        });
    }

    // poster bg

    private List<BgItem> getPosterBgList() {
        // Turns the stored background files into rows in the order getPosterBgFileList returns,
        // checking the row whose file name equals the current background name; with no files, the
        // view is not queried.
        List<BgItem> posterBgList = new ArrayList<>();
        List<File> posterBgFileList = getPosterBgFileList();
        if (!posterBgFileList.isEmpty()) {
            String currentBg = imageCreator.getPosterBgName();
            for (File f : posterBgFileList) {
                String name = f.getName();
                boolean checked = name.equals(currentBg);
                posterBgList.add(new BgItem(name, checked));
            }
        }
        return posterBgList;
    }

    /**
     * Collects the files in the background folder. listFiles returns null when the folder cannot
     * be listed, and that case yields an empty list before sorting.
     */
    private List<File> getPosterBgFileList() {
        List<File> files = new ArrayList<>();

        File posterBgFile = new File(Utils.getPosterBgDir());

        if (posterBgFile.exists() && posterBgFile.listFiles() != null) {
            // add all files
            files.addAll(Arrays.asList(posterBgFile.listFiles()));
        }

        return Utils.sortByDate(files);
    }

    // element bg type

    private List<BgItem> getBgList(int type) {
        // Maps the ids Constants gives for a type into rows and checks the one equal to the
        // checked element's background type; comparing the Integer with an int unboxes it, so this
        // is a value comparison.
        int currentBg = imageCreator.getCheckElementBgType();

        List<Integer> bgList = Constants.getBgList(type);

        List<BgItem> bgItems = new ArrayList<>();

        for (Integer i : bgList) {
            boolean checked = i == currentBg;
            bgItems.add(new BgItem(i, checked));
        }

        return bgItems;
    }

    /**
     * Shows two rows: groups from type -6 on top and shape types below, first filled from type
     * 1000. A set_element_group event refills the type row through setElementBgGroup, and a
     * set_element_type event applies a type through setBgType.
     */
    private void changeElementBgType() {
        // clear changer
        frameTool.removeAllViews();
        // inflate
        View view = getLayoutInflater().inflate(R.layout.change_element_bg_type, frameTool);
        // tool name
        tvToolName.setText(R.string.shape);

        // init
        rcvElementType = view.findViewById(R.id.rcv_element_type);
        RecyclerView rcvElementGroup = view.findViewById(R.id.rcv_element_group);

        // set element group list
        rcvElementGroup.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvElementGroup.setHasFixedSize(true);
        // get group list
        List<BgItem> elementGroupList = getBgList(-6);
        AdapterElementBgType adapterElementBgGroup = new AdapterElementBgType(
                getApplicationContext(),
                -6,
                elementGroupList,
                this
        );
        rcvElementGroup.setAdapter(adapterElementBgGroup);

        // set element type list
        rcvElementType.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvElementType.setHasFixedSize(true);

        // get type list
        List<BgItem> elementTypeList = getBgList(1000);
        adapterElementType = new AdapterElementBgType(
                getApplicationContext(),
                ELEMENT_SHAPE,
                elementTypeList,
                this
        );
        rcvElementType.setAdapter(adapterElementType);
    }

    /**
     * Lists stored background images next to an add button. Items are set after the adapter is
     * attached, so the list is filled straight away.
     */
    private void changePosterBg() {
        // clear changer
        frameTool.removeAllViews();
        // inflate view
        View view = getLayoutInflater().inflate(R.layout.change_poster_bg, frameTool);
        // tool name
        tvToolName.setText(R.string.image);

        // init
        RecyclerView rcvBg = view.findViewById(R.id.rcv_bg);
        view.findViewById(R.id.btn_add).setOnClickListener(v -> addBgImage());

        // bg list
        rcvBg.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvBg.setHasFixedSize(true);

        // adapter: 3 - check, 6 - delete
        adapterPosterBg = new AdapterPosterBg((type, bg_name) -> {
            switch (type) {
                case 3:
                    setPosterBg(bg_name);
                    break;
                case 6:
                    showDialogRemoveBgFile(bg_name);
                    break;
            }
        });

        rcvBg.setAdapter(adapterPosterBg);

        adapterPosterBg.setItems(getPosterBgList());
    }

    /**
     * Confirms before deleting a background file; cancelling removes nothing.
     */
    private void showDialogRemoveBgFile(String fileName) {
        new MaterialDialog.Builder(this)
                .title(R.string.remove_image)
                .theme(Theme.DARK)
                .positiveText(R.string.remove)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> removeBG(fileName))
                .show();
    }

    /**
     * Deletes the file first and only then updates the UI. If the deleted file was the selected
     * background, the view drops its background. The row is removed in either case, and a failed
     * delete keeps the row and shows an error.
     */
    private void removeBG(String fileName) {
        boolean removed = Utils.deleteFileFromPath(Utils.getPosterBgFullPath(fileName));
        if (removed) {
            String currentBg = adapterPosterBg.getCheckFileName();
            // image to default
            if (!currentBg.isEmpty() && currentBg.equals(fileName))
                imageCreator.removeBG();
            // remove item from list
            adapterPosterBg.removeItem(fileName);
        } else {
            showSnackBar(R.string.error);
        }
    }

    /**
     * Runs once a new background image has been stored: it checks the poster background and opens
     * the background tool, which re-reads the file list. If the background tool is already open,
     * showTool closes it instead, because it toggles on the same id.
     */
    @Override
    protected void posterBgSaved(String fileName) {
        // check poster bg
        imageCreator.setCheckElement(ELEMENT_POSTER_BG);
        // show panel
        showTool(TOOL_POSTER_BG, getViewLocation(llImage).x);
    }

    private void changePosterTexture() {
        // clear changer
        frameTool.removeAllViews();
        // inflate view
        View view = getLayoutInflater().inflate(R.layout.change_poster_texture, frameTool);
        // tool name
        tvToolName.setText(R.string.poster_texture);

        // init
        RecyclerView rcvBgTexture = view.findViewById(R.id.rcv_texture);

        // texture list
        rcvBgTexture.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvBgTexture.setHasFixedSize(true);
        AdapterPosterTexture adapterPosterTexture = new AdapterPosterTexture(getApplicationContext(), getBgList(ELEMENT_POSTER_TEXTURE), this::setPosterTexture);
        rcvBgTexture.setAdapter(adapterPosterTexture);

        // Scrolls to the current texture when the adapter finds one; -1 leaves the list at the
        // start.
        int checkPos = adapterPosterTexture.getCheckPos();
        // check pos
        if (checkPos != -1) {
            rcvBgTexture.scrollToPosition(checkPos);
        }
    }

    /**
     * Reveals the type row and fills it with the chosen group's ids. It relies on
     * changeElementBgType having created rcvElementType and adapterElementType first.
     */
    private void setElementBgGroup(int group) {
        rcvElementType.setVisibility(View.VISIBLE);
        // update adapter items
        adapterElementType.updateElements(getBgList(group));
    }

    private void changePosterBorderType() {
        // clear changer
        frameTool.removeAllViews();
        // inflate
        View view = getLayoutInflater().inflate(R.layout.change_poster_border_type, frameTool);
        // tool name
        tvToolName.setText(R.string.poster_border);

        // init view
        RecyclerView rcvBgType = view.findViewById(R.id.rcv_poster_border_type);
        rcvBgType.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvBgType.setHasFixedSize(true);
        // get list
        List<BgItem> items = getBgList(ELEMENT_POSTER_BORDER);
        AdapterPosterBorder adapterPosterBorder = new AdapterPosterBorder(getApplicationContext(), items, this::setPosterBorderType);
        rcvBgType.setAdapter(adapterPosterBorder);

        // Scrolls to the current border type when the adapter finds one; -1 leaves the list at the
        // start.
        int checkPos = adapterPosterBorder.getCheckPos();
        // check pos
        if (checkPos != -1) {
            rcvBgType.scrollToPosition(checkPos);
        }
    }

    /**
     * These thin setters are passed as method references to the list adapters, so a tap forwards
     * straight to the view.
     */
    private void setBgType(int bgType) {
        imageCreator.changeElementBgType(bgType);
    }

    private void setPosterBorderType(int type) {
        imageCreator.changePosterBorderType(type);
    }

    private void setPosterBg(String bgName) {
        imageCreator.changePosterBg(bgName);
    }

    private void setPosterTexture(int texture) {
        imageCreator.changePosterTexture(texture);
    }

    /**
     * Offers two buttons that move the checked element to the top or the bottom of the stack; a
     * single listener tells them apart by view id.
     */
    private void changeLayer() {
        // clear changer
        frameTool.removeAllViews();
        // inflate
        View view = getLayoutInflater().inflate(R.layout.change_layer, frameTool);
        // tool name
        tvToolName.setText(R.string.overlay);

        // init view
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.btn_layer_top:
                    imageCreator.layerTopCheckElement();
                    break;
                case R.id.btn_layer_bottom:
                    imageCreator.layerBottomCheckElement();
                    break;
            }
        };

        view.findViewById(R.id.btn_layer_top).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_layer_bottom).setOnClickListener(onClickListener);
    }

    /**
     * Deletes nothing by itself: it shows a confirmation whose delete and cancel buttons route to
     * onClick, where delete calls deleteCheckElement and cancel closes the tool.
     */
    private void deleteElement() {
        // clear changer
        frameTool.removeAllViews();
        // inflate
        View view = getLayoutInflater().inflate(R.layout.delete_check_word, frameTool);
        // tool name
        tvToolName.setText(R.string.remove);

        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    // generate

    private void generatePoster() {
        // The progress dialog is shown first, then the text is turned into items. With no items
        // the view is not asked to generate. Generation results come back through
        // imageCreatorCallBack events such as hide_dialog, error and generate_end.
        showDialogGenPoster();
        List<TextItem> words = getTextItems();
        if (words != null && words.size() != 0) {
            imageCreator.generatePoster(words);
        }
    }

    /**
     * Pre-split text is used when it is present; a null list means poster_text must be split and
     * merged.
     */
    private List<TextItem> getTextItems() {
        return text_break_list == null ?
                getRandomTextItems() :
                getBreakTextItems();
    }

    /**
     * Normalises poster_text with every replacement pair from Constants, each applied until no
     * match remains, and drops one leading space. The text is then split on single spaces, and
     * neighbours are merged until the word limit is met. Words become items of type 0, and a
     * non-empty sign is appended as type 1, so the sign never counts toward the limit.
     */
    private List<TextItem> getRandomTextItems() {
        for (CharSequence[] pair : Constants.replace_chars) {
            poster_text = replace(poster_text, pair[0], pair[1]);
        }
        if (poster_text.charAt(0) == ' ')
            poster_text = poster_text.substring(1);

        List<String> wordsList = new ArrayList<>();
        Collections.addAll(wordsList, poster_text.split(" "));

        // reduce words
        int posterWords = full ? 8 : 5;
        // Each joinShortestPair call joins two neighbours, so the list shrinks by exactly one per
        // pass. For example, 11 words on a square poster (limit 5) take six joins, and on a full
        // poster (limit 8) take three.
        while (wordsList.size() > posterWords) {
            wordsList = joinShortestPair(wordsList);
        }

        // 0 - word, 1 - sign
        List<TextItem> textItems = new ArrayList<>();
        for (String word : wordsList) {
            TextItem textItem = new TextItem(word, 0);
            textItems.add(textItem);
        }
        if (!poster_sign.isEmpty()) {
            TextItem textItemSign = new TextItem(poster_sign, 1);
            textItems.add(textItemSign);
        }

        return textItems;
    }

    // joins the shortest pair of neighbouring words, starting from a random position
    private static List<String> joinShortestPair(List<String> wordsList) {
        // Pairs before the random start index are not considered. Pairs whose left word is "-" are
        // skipped, and ties keep the earliest pair. Example: for a, bb, c, ddd starting at 1, the
        // sums are 3 and 4, so bb and c become bb c and the list becomes a, bb c, ddd. The list is
        // changed in place and returned. nextInt needs at least two words, which holds because the
        // caller only calls while above the limit.
        int minWordsLength = 1000;
        int minWordPos = 0;
        int index = new Random().nextInt(wordsList.size() - 1);

        for (int i = index; i < wordsList.size() - 1; i++) {
            if (wordsList.get(i).equals("-")) continue;

            int wordsLength = wordsList.get(i).length() +
                    wordsList.get(i + 1).length();

            if (wordsLength < minWordsLength) {
                minWordsLength = wordsLength;
                minWordPos = i;
            }
        }

        wordsList.set(minWordPos, wordsList.get(minWordPos) + " " + wordsList.get(minWordPos + 1));
        wordsList.remove(minWordPos + 1);

        return wordsList;
    }

    /**
     * Repeats the replacement until the target is gone, which also catches matches created by the
     * previous pass. Example: with a target of two spaces and a replacement of one, 'a    b' (four
     * spaces) becomes 'a  b' and then 'a b'.
     */
    private static String replace(String str, CharSequence target, CharSequence replacement) {
        while (str.contains(target)) {
            str = str.replace(target, replacement);
        }
        return str;
    }

    /**
     * Uses the pre-split words as they are, one item each, plus the sign as type 1. An empty list,
     * or a NullPointerException while building the items, falls back to splitting poster_text.
     */
    private List<TextItem> getBreakTextItems() {
        List<TextItem> textItems;

        try {
            int wordsSize = text_break_list.size();
            if (wordsSize == 0) {
                return getRandomTextItems();
            }

            textItems = new ArrayList<>();
            for (String word : text_break_list) {
                TextItem textItem = new TextItem(word, 0);
                textItems.add(textItem);
            }

            if (!poster_sign.isEmpty()) {
                TextItem textItemSign = new TextItem(poster_sign, 1);
                textItems.add(textItemSign);
            }
        } catch (NullPointerException ignored) {
            return getRandomTextItems();
        }

        return textItems;
    }

    /**
     * Leaving with unsaved changes first asks whether to save; with no view, or nothing unsaved,
     * the screen closes with RESULT_OK.
     */
    public void checkSaved() {
        if (imageCreator != null && !imageCreator.isSaved()) {
            showDialogSavePoster();
        } else {
            back();
        }
    }

    /**
     * Yes overwrites the current template, or asks for a name when none is stored, and then
     * leaves; No leaves without saving.
     */
    private void showDialogSavePoster() {
        new MaterialDialog.Builder(this)
                .title(R.string.attention)
                .content(getString(R.string.save_poster) + '?')
                .theme(Theme.DARK)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    saveCurrentTemplate(true);
                })
                .onNegative((dialog, which) -> back())
                .show();
    }

    /**
     * Asks for a template name, prefilled from preferences. An empty name reopens the same dialog.
     * A non-empty one saves and then increments the stored poster counter. back is carried
     * through, so the screen closes after a successful save.
     */
    private void showDialogSaveNewTemplate(boolean back) {
        new MaterialDialog.Builder(this)
                .title(R.string.save_poster)
                .input(getString(R.string.name),
                        sPref.getPosterName(),
                        (dialog, input) -> {
                            String name = input.toString();
                            if (name.isEmpty()) {
                                showDialogSaveNewTemplate(back);
                            } else {
                                // add new
                                saveNewTemplate(name, back);
                                // increment num
                                sPref.incrementPosterNum();
                            }
                        }
                )
                .theme(Theme.DARK)
                .positiveText(R.string.save)
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * Stores a new row only when both the template text and the preview icon are available. The
     * returned id becomes template_id, so later saves overwrite this row and the save menu offers
     * saving the current poster.
     */
    private void saveNewTemplate(String title, boolean back) {
        String template = imageCreator.getTemplate();
        Bitmap preview = imageCreator.getPosterIcon();

        if (template != null && !template.isEmpty() && preview != null) {
            // add new
            template_id = dbTemplatesLib.addTemplate(
                    title,
                    template,
                    preview
            );
            imageCreator.setSaved();
            showSnackBar(R.string.poster_saved_as_new);
            if (back) {
                back();
            }
        } else {
            showSnackBar(R.string.error);
        }
    }

    /**
     * Overwrites the stored row when template_id is set; otherwise it falls through to naming a
     * new template, passing the same back flag.
     */
    private void saveCurrentTemplate(boolean back) {
        if (template_id != -1) {
            // save current
            String template = imageCreator.getTemplate();
            Bitmap preview = imageCreator.getPosterIcon();

            if (template != null && !template.isEmpty() && preview != null) {
                dbTemplatesLib.editTemplate(
                        template_id,
                        template,
                        preview
                );
                imageCreator.setSaved();
                showSnackBar(R.string.poster_saved);
                if (back) {
                    back();
                }
            } else {
                showSnackBar(R.string.error);
            }
        } else {
            showDialogSaveNewTemplate(back);
        }
    }

    private void cancelGeneratePoster() {
        imageCreator.cancelGeneratePoster();
    }

    // dialog

    private void showDialogGenPoster() {
        // The progress dialog appears only after the enter transition has been started once, so
        // the first generation runs without it. If no shared element transition exists,
        // transitionShowed stays false and the dialog never appears. Cancel stops generation and
        // then runs back handling.
        if (transitionShowed) {
            dialogGenPoster = new MaterialDialog.Builder(this)
                    .theme(Theme.DARK)
                    .title(R.string.generation_poster)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .cancelable(false)
                    .negativeText(R.string.cancel)
                    .onNegative((dialog, which) -> {
                        cancelGeneratePoster();
                        onBackPressed();
                    })
                    .build();
            dialogGenPoster.show();
        }
    }

    /**
     * Dismisses the dialog if one was built. On the first call where a shared element enter
     * transition exists, it starts the postponed transition at the view's next pre-draw.
     */
    private void hideDialogGenPoster() {
        if (dialogGenPoster != null)
            dialogGenPoster.dismiss();
        if (!transitionShowed && addTransitionListener()) {
            transitionShowed = true;
            scheduleStartPostponedTransition(imageCreator);
        }
    }

    /**
     * Blocking error dialog: retry runs generation again, and cancel goes through onBackPressed.
     */
    private void showDialogGenPosterError() {
        new MaterialDialog.Builder(this)
                .theme(Theme.DARK)
                .title(R.string.error)
                .content(R.string.try_again)
                .cancelable(false)
                .positiveText(R.string.retry)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> generatePoster())
                .onNegative((dialog, which) -> onBackPressed())
                .build()
                .show();
    }

    @Override
    protected void requestStorageRead() {

    }

    /**
     * Translates the view's string events into action codes and then acts on them. error hides
     * progress and offers a retry, generate_end shows the first-run hint, and file_not_found drops
     * the background and tells the user. hide_dialog hides progress, show_panel_tools opens the
     * tools panel and hide_panels closes panels. An unknown string leaves action at -1, and
     * nothing happens.
     */
    @Override
    public void imageCreatorCallBack(String type) {
        int action = -1;
        switch (type) {
            case "hide_dialog":
                action = 3;
                break;
            case "file_not_found":
                action = 2;
                break;
            case "hide_panels":
                action = 5;
                break;
            case "error":
                action = 0;
                break;
            case "show_panel_tools":
                action = 4;
                break;
            case "generate_end":
                action = 1;
                break;
        }

        switch (action) {
            case 0:
                hideDialogGenPoster();
                showDialogGenPosterError();
                break;
            case 1:
                showHint();
                break;
            case 2:
                imageCreator.removeBG();
                showSnackBar(R.string.file_not_found);
                break;
            case 3:
                hideDialogGenPoster();
                break;
            case 4:
                // When the layer panel is up, it slides out first and its end callback opens the
                // tools panel; otherwise the tools panel is rebuilt for the checked element at
                // once.
                if (isShowPanelLayers()) {
                    hidePanel(panelLayers, PANEL_TOOLS, 500);
                } else {
                    showPanelTools();
                }
                break;
            case 5:
                hidePanels();
                break;
        }
    }

    /**
     * Base swatch taps go through setColor, which also refills the tint row; tint taps apply the
     * colour directly and leave the tint row unchanged.
     */
    @Override
    public void colorCallBack(int changer, String tint) {
        switch (changer) {
            case COLOR_WORD_TEXT:
                setColor(COLOR_WORD_TEXT, tint);
                break;
            case COLOR_WORD_TEXT_TINT:
                setWordTextColorTint(tint);
                break;
            case COLOR_WORD_SHADOW:
                setColor(COLOR_WORD_SHADOW, tint);
                break;
            case COLOR_WORD_SHADOW_TINT:
                setWordShadowColorTint(tint);
                break;
            case COLOR_ELEMENT_BG:
                setColor(COLOR_ELEMENT_BG, tint);
                break;
            case COLOR_ELEMENT_BG_TINT:
                setElementBgColorTint(tint);
                break;
            case COLOR_ELEMENT_BORDER:
                setColor(COLOR_ELEMENT_BORDER, tint);
                break;
            case COLOR_ELEMENT_BORDER_TINT:
                setElementBorderColorTint(tint);
                break;
            case COLOR_POSTER_BORDER_1:
                setColor(COLOR_POSTER_BORDER_1, tint);
                break;
            case COLOR_POSTER_BORDER_1_TINT:
                setPosterBorderColor1Tint(tint);
                break;
            case COLOR_POSTER_BORDER_2:
                setColor(COLOR_POSTER_BORDER_2, tint);
                break;
            case COLOR_POSTER_BORDER_2_TINT:
                setPosterBorderColor2Tint(tint);
                break;
            case COLOR_POSTER_BG:
                setColor(COLOR_POSTER_BG, tint);
                break;
            case COLOR_POSTER_BG_TINT:
                setPosterBgColorTint(tint);
                break;
        }
    }

    /**
     * Group taps refill the shape type row; type taps set the checked element's background type.
     */
    @Override
    public void elementBgCallBack(String action, int value) {
        switch (action) {
            case "set_element_group":
                setElementBgGroup(value);
                break;
            case "set_element_type":
                setBgType(value);
                break;
        }
    }

    /**
     * With a tools or layer panel showing, back clears the element check instead of leaving;
     * otherwise it runs the unsaved-changes check.
     */
    @Override
    public void onBackPressed() {
        if (isShowPanels())
            imageCreator.resetCheck();
        else checkSaved();
    }

    /**
     * Calls the superclass back handling directly, which skips the override above and its dialogs;
     * RESULT_OK is set first, so the caller sees success.
     */
    public void back() {
        // send ok
        setResult(RESULT_OK);
        // back
        super.onBackPressed();
    }

    /**
     * For premium users the banner container is emptied and hidden; otherwise nothing changes.
     */
    @Override
    public void checkPro() {
        if (sPref.isPremium()) {
            frameBottom.removeAllViews();
            frameBottom.setVisibility(View.GONE);
        }
    }

    // banner

    private void loadAdBanner() {
        // Builds the banner 3 seconds later on the handler, so onDestroy can drop it if the screen
        // closes first. The ad view enters frameBottom only once an ad has loaded, replacing
        // anything already there, and every id in Constants.TEST_DEVICES is registered as a test
        // device.
        handler.postDelayed(() -> {
            AdView adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    frameBottom.removeAllViews();
                    frameBottom.addView(adView);
                }
            });
            AdRequest.Builder builder = new AdRequest.Builder();
            for (String id : Constants.TEST_DEVICES) {
                builder.addTestDevice(id);
            }
            adView.loadAd(builder.build());
        }, 3 * 1000);
    }

    public int getFrameBottomHeight() {
        return frameBottom.getHeight();
    }

    // hint

    public void showHint() {
        // Shown only until the user dismisses it once; the overlay is inflated 500 ms after the
        // call, through the handler.
        if (!sPref.isHintShowed()) {
            handler.postDelayed(() -> {
                frameHint.setVisibility(View.VISIBLE);
                getLayoutInflater().inflate(R.layout.hint_layout, frameHint);
            }, 500);
        }
    }

    /**
     * Clears and hides the overlay and records that the hint was shown, so showHint does nothing
     * from then on.
     */
    private void hideHint() {
        frameHint.removeAllViews();
        frameHint.setVisibility(View.GONE);
        sPref.setHintShowed();
    }

    // listener

    @Override
    public void onScrollChanged() {
        // Keeps the marker under its button while the strip scrolls. The tag holds the button's
        // position within the strip content, so subtracting the current scroll gives its place on
        // screen. Nothing moves before the first tool sets the tag.
        int scrollX = hsvTool.getScrollX();
        if (framePick.getTag() != null) {
            int x = (int) framePick.getTag();
            framePick.animate()
                    .translationX(x - scrollX)
                    .setDuration(0)
                    .start();
        }
    }

    // transitions

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // Postpones the shared element transition again when this screen is re-entered from
        // another.
        super.onActivityReenter(resultCode, data);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Postpone the shared element enter transition.
            postponeEnterTransition();
        }
    }

    /**
     * Waits for the view's next pre-draw, when it has been laid out, removes the listener so this
     * runs once, and starts the postponed transition; returning true lets that frame draw.
     */
    private void scheduleStartPostponedTransition(final View sharedElement) {
        sharedElement.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);
                        startPostponedEnterTransition();
                        return true;
                    }
                }
        );
    }

    /**
     * Returns true only on Lollipop and later when the window has a shared element enter
     * transition. The attached listener does nothing except remove itself when the transition ends
     * or is cancelled. The returned value is what lets hideDialogGenPoster start the transition
     * just once.
     */
    private boolean addTransitionListener() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = getWindow().getSharedElementEnterTransition();
            if (transition != null) {
                transition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {

                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        transition.removeListener(this);
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                        transition.removeListener(this);
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a drag for the row the adapter names, using the helper created in showPanelLayers.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        layersItemTouchHelper.startDrag(viewHolder);
    }

    // LayersAdapterCallBackListener

    @Override
    public void layerCallBack(int action, int type, int position) {
        // type comes from the row's LayerItem, so poster rows arrive with their own negative id
        // and element rows as ELEMENT_SHAPE, together with the position the adapter reports.
        switch (action) {
            case 3:
                // check element
                checkElement(type, position);
                break;
            case 6:
                // confirm and delete element
                showDialogRemoveElement(type, position);
                break;
            case 9:
                // update poster
                imageCreator.updatePoster();
                break;
        }
    }

    /**
     * Poster rows check their fixed negative id, and element rows check by the reported position;
     * both go through setCheckElement, and any other type is ignored.
     */
    private void checkElement(int type, int position) {
        switch (type) {
            case ELEMENT_POSTER_BG:
            case ELEMENT_POSTER_BORDER:
            case ELEMENT_POSTER_TEXTURE:
                imageCreator.setCheckElement(type);
                break;
            case ELEMENT_SHAPE:
                imageCreator.setCheckElement(position);
                break;
        }
    }

    /**
     * The title names what will be removed: background, texture, border, or, for any element row,
     * the generic element.
     */
    private void showDialogRemoveElement(int type, int position) {
        new MaterialDialog.Builder(this)
                .title(type == ELEMENT_POSTER_BG ?
                        R.string.remove_bg :
                        type == ELEMENT_POSTER_TEXTURE ?
                                R.string.remove_texture :
                                type == ELEMENT_POSTER_BORDER ?
                                        R.string.remove_border :
                                        R.string.remove_element
                )
                .theme(Theme.DARK)
                .positiveText(R.string.remove)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> removeElement(type, position))
                .show();
    }

    /**
     * Poster parts are cleared on the view directly. Element rows are removed through the layer
     * adapter, which was given the element list in showPanelLayers.
     */
    private void removeElement(int type, int position) {
        switch (type) {
            case ELEMENT_POSTER_BG:
                imageCreator.clearBG();
                break;
            case ELEMENT_POSTER_BORDER:
                imageCreator.removeBorder();
                break;
            case ELEMENT_POSTER_TEXTURE:
                imageCreator.removeTexture();
                break;
            case ELEMENT_SHAPE:
                // update adapter
                adapterLayers.removeItem(position);
                break;
        }
    }

    /**
     * Maps an element id to its title; words and shapes get edit titles, and any other value gets
     * the empty string resource.
     */
    private int getToolNameResId(int objectType) {
        switch (objectType) {
            case ELEMENT_POSTER_BG:
                return R.string.poster_bg;
            case ELEMENT_POSTER_TEXTURE:
                return R.string.poster_texture;
            case ELEMENT_POSTER_BORDER:
                return R.string.poster_border;
            case ELEMENT_WORD:
                return R.string.edit_text;
            case ELEMENT_SHAPE:
                return R.string.edit_shape;
            default:
                return R.string.empty_;
        }
    }
}
