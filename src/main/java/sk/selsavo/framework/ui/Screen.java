/*
 * Builds, draws and navigates the app's full-screen pages, and supplies ready-made menu links and
 * sections. Each instance defines a headline, two toolbars, a content tree and a list of menu
 * actions, then draws them into the activity's dark screen layout. show() is the central path: it
 * hides any dialog and the keyboard, saves the outgoing screen's scroll position and releases its
 * views through onHide, runs defineContent, afterDefineContent and draw, and only then records
 * itself as the current screen. All instances share static state: the current screen, an id
 * counter, and a history list that showAndRemember pushes onto and goBack pops from.
 */
package sk.selsavo.framework.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.helpers.settings.SettingApplication;
import sk.selsavo.framework.ui.components.Content;
import sk.selsavo.framework.ui.components.Form;
import sk.selsavo.framework.ui.components.Headline;
import sk.selsavo.framework.ui.components.Image;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.LinkBlue;
import sk.selsavo.framework.ui.components.Section;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework.ui.components.Toolbar;
import sk.selsavo.framework.ui.components.View;
import sk.selsavo.framework.ui.dialogs.DialogAbout;
import sk.selsavo.framework.ui.dialogs.DialogActions;
import sk.selsavo.framework.ui.dialogs.DialogConfirmExit;
import sk.selsavo.framework.ui.screenforms.ScreenFormChangePassword;
import sk.selsavo.framework.ui.screens.ScreenPolicy;
import sk.selsavo.framework.ui.screens.ScreenReplication;
import sk.selsavo.framework.ui.screens.ScreenWelcome;
import sk.selsavo.framework_sde.ActivityFrameworkSDE;
import sk.selsavo.framework_sde.helpers.Expression;
import sk.selsavo.framework_sde.helpers.Formatter;
import sk.selsavo.framework_sde.helpers.Helper;

/**
 * Base class for pages. An override of defineContent must run this version, or create the same
 * objects, before drawing, because draw dereferences headline, toolbar, bottomToolbar and content
 * without null checks.
 */
public class Screen {

    /**
     * Back stack shared by all screens. Its last element is the screen that goBack shows next.
     * initialise replaces it with a new empty list.
     */
    public static ArrayList<Screen> screenHistory = new ArrayList<>();
    public Toolbar toolbar;
    public Toolbar bottomToolbar;
    public Content content;
    protected String title;
    protected String subTitle;
    protected Headline headline;
    protected Link linkBack;
    /**
     * A value of -1 means no picture. This value is passed to the headline as it is.
     */
    protected int pictureId = -1;
    /**
     * draw inserts an image at the top of the content only when this is not -1.
     */
    protected int headlineImageId = -1;
    protected Bitmap picture;
    /**
     * Menu entries shown by DialogActions when the headline is tapped. defineContent replaces this
     * list with a new one, so actions added before show are discarded.
     */
    protected ArrayList<Component> actions;
    public boolean checkForms = false;

    /**
     * Stays true for screens shown with plain show(). showAndRemember sets it to false, and goBack
     * pops the top history entry only when the current screen has it false.
     */
    private boolean withoutHistory = true;

    /**
     * Set only at the end of show(), after drawing, so during defineContent and draw it still
     * refers to the outgoing screen.
     */
    private static Screen currentScreen;
    /**
     * Counter behind the per-instance ids. initialise does not reset it, so ids keep growing for
     * the life of the process.
     */
    private static int currentId;

    /**
     * Saved by show() when this screen is left, and restored by draw() when this same instance is
     * shown again. A newly constructed screen starts at 0.
     */
    private int lastScrollY;
    /**
     * These two flags are read by afterDefineContent to decide whether the language and support
     * entries are appended.
     */
    public boolean languagesChanger = true;
    public boolean supportMe = true;

    private int id;

    protected boolean policy = true;

    public static void setCurrentScreen(Screen currentScreen) {
        Screen.currentScreen = currentScreen;
    }

    public int getId() {
        return id;
    }

    /**
     * Assigns ids from 1 upward in construction order. The first screen built gets 1 and the next
     * gets 2.
     */
    public Screen() {
        id = ++currentId;
    }

    /**
     * Resets the navigation state without touching the activity. The next goBack after this finds
     * an empty history and finishes the activity unless something is remembered first.
     */
    public static void initialise() {
        currentScreen = null;
        screenHistory = new ArrayList<Screen>();
        // Empties the static map kept by the View component, dropping entries that belong to the
        // abandoned screens.
        View.viewsById.clear();
    }

    /**
     * Runs on every show, so all components are rebuilt from scratch each time and keep no view
     * state from earlier displays. Labels come from Expression.getValue at build time, which is
     * why a language switch rebuilds the screen by calling show again.
     */
    protected void defineContent() {
        headline = new Headline();
        headline.setShowDescription(true);
        headline.setText(title);
        headline.setSubText(subTitle);
        headline.setPictureId(pictureId);
        toolbar = new Toolbar();
        bottomToolbar = new Toolbar();
        content = new Content();
        actions = new ArrayList<>();
        // Opening the actions dialog depends on the list being non-empty. This method always adds
        // the back link, so after it runs the list holds at least one entry.
        headline.setAction(new Action() {
            @Override
            public void onExecute(android.view.View view) {
                if (Screen.this.actions != null && Screen.this.actions.size() > 0) {
                    DialogActions dialogActions = new DialogActions();
                    dialogActions.show();
                }
            }
        });

        Expression expressionTitle = new Expression();
        expressionTitle.setEnglish("Back");
        expressionTitle.setSlovak("Späť");

        Expression expressionDescription = new Expression();
        expressionDescription.setEnglish("close screen...");
        expressionDescription.setSlovak("zatvoriť obrazovku...");

        linkBack = new Link();
        linkBack.setTitle(expressionTitle.getValue());
        linkBack.setDescription(expressionDescription.getValue());
        linkBack.setImageId(R.drawable.icon_back);
        // Hides the dialog the link sits in before navigating. goBack(true) may stop and ask for
        // confirmation if an editable form is on the screen.
        linkBack.setAction(new Action() {
            @Override
            public void onExecute(android.view.View view) {
                Dialog.hide();
                goBack(true);
            }
        });
        addAction(linkBack);
    }

    /**
     * Public entry that runs defineContent alone, without afterDefineContent or draw.
     */
    public void dc() {
        defineContent();
    }

    /**
     * Replaces the activity's whole view tree on every call, so views from the previous screen are
     * discarded.
     */
    public void draw() {
        Logger.log("Drawing screen...");
        ActivityFrameworkSDE activity = ActivityFrameworkSDE.getActivity();
        activity.setContentView(R.layout.screen_dark);
        RelativeLayout screen = activity.findViewById(R.id.screen);

        // Turns system bar and keyboard insets into margins on the root. For example, with a 48 px
        // navigation bar and an 800 px keyboard showing, bottomMargin becomes 800, which keeps the
        // content above the keyboard. With the keyboard hidden it becomes 48.
        ViewCompat.setOnApplyWindowInsetsListener(screen, (v, windowInsets) -> {
            Insets systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            boolean imeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime());
            int imeBottomPadding = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            // Apply the insets as margins to the view.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            layoutParams.topMargin = systemBarsInsets.top;
            layoutParams.leftMargin = systemBarsInsets.left;
            layoutParams.bottomMargin = imeVisible ? imeBottomPadding : systemBarsInsets.bottom;
            layoutParams.rightMargin = systemBarsInsets.right;
            v.setLayoutParams(layoutParams);

            // Return CONSUMED so the window insets are not passed down to descendant views.
            return WindowInsetsCompat.CONSUMED;
        });
        draw(screen);
        // Posted so the scroll runs after layout. By then show() has already made this screen
        // current, so it restores this instance's own lastScrollY. Any failure, such as the view
        // not being a ScrollView, is only printed.
        content.getView().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ((ScrollView) content.getView()).smoothScrollTo(0, getCurrentScreen().lastScrollY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The bottom action bar is inflated only when it has children, so it stays empty for screens
     * that added no bottom actions.
     */
    protected void draw(RelativeLayout parent) {
        LinearLayout screenContent = parent.findViewById(R.id.screenContent);
        draw(screenContent);
        LinearLayout bottom = parent.findViewById(R.id.bottomActions);
        if (bottomToolbar.getChildren().size() > 0) {
            bottomToolbar.getView(bottom);
        }
    }

    /**
     * Runs after the subclass content, so these entries always come last in the actions dialog, in
     * this order: language, logout, support, contact. Logout is offered only when a user name is
     * saved.
     */
    public void afterDefineContent() {
        if (languagesChanger) {
            addAction(getLanguageChangerLink());
        }
        if (!ApplicationFramework.getSettingApplication().userName.getValue().isEmpty()) {
            addAction(getLogoutLink());
        }
        if (supportMe) {
            addAction(getSupportMeLink());
        }
        addAction(getContactMeLink());
    }

    /**
     * Clears the container first, so drawing twice does not stack duplicate views. The headline
     * and toolbar go above the content.
     */
    protected void draw(LinearLayout screenContent) {
        screenContent.removeAllViews();
        headline.getView(screenContent);
        toolbar.getView(screenContent);
        if (headlineImageId != -1) {
            Image image = new Image();
            image.setImageId(headlineImageId);
            // Index 0 places the image before every content child. Because content is rebuilt in
            // each show, each build gets one insertion.
            content.getChildren().add(0, image);
        }
        content.getView(screenContent);
        // Fades the content in over 500 ms. The headline and toolbar appear without animation.
        AlphaAnimation showHeadline = new AlphaAnimation(0f, 1f);
        showHeadline.setDuration(500);
        content.getView().startAnimation(showHeadline);
    }

    /**
     * Does nothing when no activity exists.
     */
    public void show() {
        if (ActivityFramework.getActivity() == null) {
            return;
        }
        Dialog.hide();
        android.view.View view = ActivityFramework.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) ActivityFramework.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        Logger.log("Showing " + getClass().getSimpleName());
        // Saves the outgoing screen's scroll and releases its views before anything is rebuilt.
        // When a screen re-shows itself, as the language switch does, it saves and then restores
        // its own position.
        if (getCurrentScreen() != null) {
            ScrollView scroller = ActivityFramework.getActivity().findViewById(R.id.scroller);
            if (scroller != null) {
                getCurrentScreen().lastScrollY = scroller.getScrollY();
            }
            getCurrentScreen().onHide();
        }
        defineContent();
        afterDefineContent();
        draw();
        Logger.log("Screen was drawn...");
        // Current screen is updated only after drawing succeeds. The shown() hook then runs with
        // this screen already current.
        setCurrentScreen(this);
        shown();
    }

    protected void shown() {
    }

    /**
     * Builds a section with a highlighted note and a link. The link opens the policy screen and
     * pushes it onto the history, so going back returns here.
     */
    public Section getPrivacyPolicyLink() {
        Section section = new Section();

        Expression expressionDescription = new Expression();
        expressionDescription.setSlovak("Pozri si prosím politiku súkromia...");
        expressionDescription.setEnglish("Please check out the privacy policy...");

        Text text = new Text();
        text.setText(expressionDescription.getValue());
        text.setTextColorId(R.color.yellow);
        section.addChildren(text);

        Expression e = new Expression();
        e.setEnglish("Privacy policy");
        e.setSlovak("Ochrana súkromia");
        LinkBlue l = new LinkBlue();
        l.setImageId(R.drawable.icon_link);
        l.setTitle(e.getValue());
        expressionDescription = new Expression();
        expressionDescription.setEnglish("click to show");
        expressionDescription.setSlovak("klikni pre zobrazenie");
        l.setDescription(expressionDescription.getValue());
        l.setAction(new Action() {
            @Override
            public void onExecute(android.view.View view) {
                ScreenPolicy s = new ScreenPolicy();
                s.showAndRemember();
            }
        });
        section.addChildren(l);

        return section;
    }

    /**
     * Pushes this instance unless it is already on top. When goBack re-shows the new top through
     * this method, nothing is pushed twice. For example, with history [A, B] and B popped, A is
     * shown and the history stays [A].
     */
    public void showAndRemember() {
        if (screenHistory.size() == 0) {
            screenHistory.add(this);
        } else {
            if (screenHistory.size() > 0) {
                if (screenHistory.get(screenHistory.size() - 1) != this) {
                    screenHistory.add(this);
                }
            }
        }
        withoutHistory = false;
        show();
    }

    /**
     * Compares classes instead of instances. If the top is another instance of the same class,
     * this instance is shown but not pushed, so a later goBack pops the older instance and returns
     * to the screen beneath it.
     */
    public void showAndRememberWithCheckingClasses() {
        if (screenHistory.size() == 0) {
            screenHistory.add(this);
        } else {
            if (screenHistory.size() > 0) {
                if (screenHistory.get(screenHistory.size() - 1).getClass() != getClass()) {
                    screenHistory.add(this);
                }
            }
        }
        withoutHistory = false;
        show();
    }

    /**
     * Re-shows the top of the history with plain show(), leaving the history unchanged. With an
     * empty history it does nothing.
     */
    public void showLastRemembered() {
        if (screenHistory.size() > 0) {
            screenHistory.get(screenHistory.size() - 1).show();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    /**
     * Expects a current screen. With history [A, B] and B current and remembered, B is popped and
     * A is shown. If C was opened with plain show() over [A, B], nothing is popped and B is shown
     * again. When the history ends up empty, the current screen is released and the activity
     * finishes.
     */
    public static void goBack(boolean checkEditableForms) {
        Logger.log("Back pressed...");
        android.view.View view = ActivityFramework.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) ActivityFramework.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        boolean lock = false;
        if (checkEditableForms) {
            // Only direct children of the content are inspected, so a form nested inside another
            // component does not block going back.
            for (Component component : getCurrentScreen().content.getChildren()) {
                // Forms are recognised by layout id, and the cast assumes that every component
                // using the form layout is a Form.
                if (component.getLayoutId() == R.layout.component_form) {
                    if (((Form) component).isEditable()) {
                        lock = true;
                    }
                }
            }
        }
        // The confirmation dialog takes over. History and the current screen are left untouched
        // here.
        if (lock) {
            DialogConfirmExit dialogConfirmExit = new DialogConfirmExit();
            dialogConfirmExit.show();
            return;
        }
        // Pops only when the current screen was remembered. A screen shown without history was
        // never pushed, so popping would remove the entry beneath it.
        if (screenHistory.size() > 0) {
            if (!getCurrentScreen().withoutHistory) {
                Screen s = screenHistory.get(screenHistory.size() - 1);
                screenHistory.remove(s);
            }
        }
        if (screenHistory.size() > 0) {
            Screen s = screenHistory.get(screenHistory.size() - 1);
            s.showAndRemember();
        } else {
            getCurrentScreen().onHide();
            setCurrentScreen(null);
            ActivityFramework.getActivity().finish();
        }
    }

    /**
     * Returns null before the first show completes and after initialise or the final goBack.
     */
    public static Screen getCurrentScreen() {
        return currentScreen;
    }

    public static Class<?> getCurrentScreenClass() {
        if (getCurrentScreen() == null) {
            return null;
        }
        return getCurrentScreen().getClass();
    }

    /**
     * Creates the list lazily so it can be called before defineContent. Note that defineContent
     * then replaces the list.
     */
    public void addAction(Component action) {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actions.add(action);
    }

    public ArrayList<Component> getActions() {
        return actions;
    }

    /**
     * bottomToolbar exists only after defineContent, so this must be called from within or after
     * it.
     */
    public void addActionToBottomToolbar(Link link) {
        bottomToolbar.addChildren(link);
    }

    /**
     * The action resets navigation, clears the saved workspace id and persists it, then shows the
     * welcome screen with plain show(), so the history stays empty.
     */
    public static Link getChangeInstanceLink() {
        Expression expressionTitle = new Expression();
        expressionTitle.setEnglish("Change workspace");
        expressionTitle.setSlovak("Zmena pracovnej plochy");
        Expression expressionDescription = new Expression();
        expressionDescription.setEnglish("change workspace of the application...");
        expressionDescription.setSlovak("zmeniť pracovnú plochu aplikácie...");
        Link linkChangeInstance = new Link();
        linkChangeInstance.setTitle(expressionTitle.getValue());
        linkChangeInstance.setDescription(expressionDescription.getValue());
        linkChangeInstance.setImageId(R.drawable.icon_instance);
        linkChangeInstance.setAction(new Action() {
            @Override
            public void onExecute(android.view.View component) {
                Screen.initialise();
                SettingApplication settingApplication = ApplicationFramework.getSettingApplication();
                settingApplication.selectedInstanceId.setValue("");
                settingApplication.save();
                new ScreenWelcome().show();
            }
        });
        return linkChangeInstance;
    }

    /**
     * Clears both the user name and the workspace id before saving. With an empty user name,
     * afterDefineContent stops offering this link.
     */
    public static Link getLogoutLink() {
        Expression expressionTitle = new Expression();
        expressionTitle.setEnglish("Logout");
        expressionTitle.setSlovak("Odhlásiť");
        Expression expressionDescription = new Expression();
        expressionDescription.setEnglish("i'm done for now...");
        expressionDescription.setSlovak("dorobil som nateraz...");
        Link l = new Link();
        l.setTitle(expressionTitle.getValue());
        l.setDescription(expressionDescription.getValue());
        l.setImageId(R.drawable.icon_user);
        l.setAction(new Action() {
            @Override
            public void onExecute(android.view.View view) {
                Screen.initialise();
                SettingApplication settingApplication = ApplicationFramework.getSettingApplication();
                settingApplication.userName.setValue("");
                settingApplication.selectedInstanceId.setValue("");
                settingApplication.save();
                new ScreenWelcome().show();
            }
        });
        return l;
    }

    /**
     * Opens the password form with plain show(), without pushing it. Going back from it re-shows
     * the top of the history.
     */
    public static Link getChangePasswordLink() {
        Expression expressionTitle = new Expression();
        expressionTitle.setEnglish("Change password");
        expressionTitle.setSlovak("Zmena hesla");
        Expression expressionDescription = new Expression();
        expressionDescription.setEnglish("change access password...");
        expressionDescription.setSlovak("zmeniť prístupové heslo...");
        Link l = new Link();
        l.setTitle(expressionTitle.getValue());
        l.setDescription(expressionDescription.getValue());
        l.setImageId(R.drawable.icon_user);
        l.setAction(new Action() {
            @Override
            public void onExecute(android.view.View view) {
                ScreenFormChangePassword screen = new ScreenFormChangePassword();
                screen.show();
            }
        });
        return l;
    }

    /**
     * If the companion package is installed, its launch intent is started. Otherwise a market URI
     * is opened. Either failure, such as having no handler for the market scheme, is only printed.
     */
    public static Section getSupportMeLink() {
        Expression expressionTitle = new Expression();
        expressionTitle.setEnglish("Support");
        expressionTitle.setSlovak("Podpora");
        Expression expressionDescription = new Expression();
        expressionDescription.setEnglish("support author of application...");
        expressionDescription.setSlovak("podporiť autora aplikácie...");
        Section section = new Section();
        LinkBlue l = new LinkBlue();
        l.setTitle(expressionTitle.getValue());
        l.setDescription(expressionDescription.getValue());
        l.setImageId(R.drawable.icon_transaction);
        l.setAction(new Action() {
            @Override
            public void onExecute(android.view.View view) {
                Dialog.hide();
                if (Helper.appInstalled("sk.selsavo.donater")) {
                    try {
                        Intent intent = ActivityFramework.getActivity().getPackageManager().getLaunchIntentForPackage("sk.selsavo.donater");
                        ActivityFramework.getActivity().startActivity(intent);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=sk.selsavo.donater"));
                        ActivityFramework.getActivity().startActivity(intent);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });
        Expression e = new Expression();
        e.setSlovak("Ak sa ti páči táto aplikácia, prosím nainštaluj Donater a podpor stvoriteľa...");
        e.setEnglish("If you like this application, please install Donater and support the creator...");
        Text text = new Text();
        text.setText(e.getValue());
        text.setTextColorId(R.color.yellow);
        section.addChildren(text);
        section.addChildren(l);
        return section;
    }

    /**
     * Offers the other language. English offers Slovak, and any other value, including Slovak,
     * offers English. The action stores the choice globally, persists it, and re-shows the current
     * screen so that every label is rebuilt in the new language.
     */
    public static Link getLanguageChangerLink() {
        if (ApplicationFramework.LANGUAGE.equals(ApplicationFramework.LANGUAGE_EN)) {
            Expression expressionTitle = new Expression();
            expressionTitle.setEnglish("Slovak");
            expressionTitle.setSlovak("Slovensky");
            Expression expressionDescription = new Expression();
            expressionDescription.setEnglish("change language of application...");
            expressionDescription.setSlovak("zmeniť jazyk aplikácie...");
            Link l = new Link();
            l.setTitle(expressionTitle.getValue());
            l.setDescription(expressionDescription.getValue());
            l.setImageId(R.drawable.icon_globe);
            l.setAction(new Action() {
                @Override
                public void onExecute(android.view.View view) {
                    Dialog.hide();
                    ApplicationFramework.LANGUAGE = ApplicationFramework.LANGUAGE_SK;
                    SettingApplication settingApplication = ApplicationFramework.getSettingApplication();
                    settingApplication.applicationLanguage.setValue(ApplicationFramework.LANGUAGE);
                    settingApplication.save();
                    getCurrentScreen().show();
                }
            });
            return l;
        } else {
            Expression expressionTitle = new Expression();
            expressionTitle.setEnglish("English");
            expressionTitle.setSlovak("Anglicky");
            Expression expressionDescription = new Expression();
            expressionDescription.setEnglish("change language of application...");
            expressionDescription.setSlovak("zmeniť jazyk aplikácie...");
            Link l = new Link();
            l.setTitle(expressionTitle.getValue());
            l.setDescription(expressionDescription.getValue());
            l.setImageId(R.drawable.icon_globe);
            l.setAction(new Action() {
                @Override
                public void onExecute(android.view.View view) {
                    Dialog.hide();
                    ApplicationFramework.LANGUAGE = ApplicationFramework.LANGUAGE_EN;
                    SettingApplication settingApplication = ApplicationFramework.getSettingApplication();
                    settingApplication.applicationLanguage.setValue(ApplicationFramework.LANGUAGE);
                    settingApplication.save();
                    getCurrentScreen().show();
                }
            });
            return l;
        }
    }

    /**
     * The action opens a mail composer through a mailto URI. If no app can handle it, the
     * exception is only printed.
     */
    public static Section getContactMeLink() {
        Section section = new Section();
        Expression expressionTitle = new Expression();
        expressionTitle.setEnglish("Contact me");
        expressionTitle.setSlovak("Kontaktuj ma");
        Expression expressionDescription = new Expression();
        expressionDescription.setEnglish("author@mail.example");
        expressionDescription.setSlovak("author@mail.example");
        LinkBlue l = new LinkBlue();
        l.setTitle(expressionTitle.getValue());
        l.setDescription(expressionDescription.getValue());
        l.setImageId(R.drawable.icon_globe);
        l.setAction(new Action() {
            @Override
            public void onExecute(android.view.View view) {
                Dialog.hide();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:author@mail.example"));
                    ActivityFramework.getActivity().startActivity(intent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        Expression e = new Expression();
        e.setSlovak("Ak chceš takúto alebo podobnú aplikáciu, máš otázky alebo pripomienky, návrhy na zlepšenie, atď, prosím kontaktuj stvoriteľa...");
        e.setEnglish("If you want such or similar application, have some questions or suggestions, etc, please contact the creator...");
        Text text = new Text();
        text.setText(e.getValue());
        text.setTextColorId(R.color.yellow);
        section.addChildren(text);
        section.addChildren(l);
        return section;
    }

    /**
     * The dark theme offers the light theme. The toggle maps dark to light and every other value to
     * dark. The value is saved before it is applied, and then the current screen is rebuilt.
     */
    public static Link getChangeThemeLink() {
        Expression expressionTitle = new Expression();
        // The label describes the theme the user will switch to.
        if (ApplicationFramework.getCurrentTheme() == ApplicationFramework.THEME_DARK) {
            expressionTitle.setEnglish("Light theme");
            expressionTitle.setSlovak("Svetlá téma");
        } else {
            expressionTitle.setEnglish("Dark theme");
            expressionTitle.setSlovak("Tmavá téma");
        }
        Expression expressionDescription = new Expression();
        expressionDescription.setEnglish("change of application visual...");
        expressionDescription.setSlovak("zmena vizuálnej podoby aplikácie...");
        Link l = new Link();
        l.setTitle(expressionTitle.getValue());
        l.setDescription(expressionDescription.getValue());
        l.setImageId(R.drawable.icon_image);
        l.setAction(new Action() {
            @Override
            public void onExecute(android.view.View view) {
                Dialog.hide();
                ApplicationFramework.getSettingApplication().applicationTheme.setValue(ApplicationFramework.getCurrentTheme() == ApplicationFramework.THEME_DARK ? ApplicationFramework.THEME_LIGHT : ApplicationFramework.THEME_DARK);
                ApplicationFramework.getSettingApplication().save();
                // Applies the value read back from the settings rather than the locally computed
                // one, so the active theme always matches what was saved.
                ApplicationFramework.setCurrentTheme(ApplicationFramework.getSettingApplication().applicationTheme.getValue());
                // Re-shows the current screen so its views are built again after the theme change.
                Screen.getCurrentScreen().show();
            }
        });
        return l;
    }

    /**
     * Opens the about dialog and leaves the screen and history unchanged.
     */
    public static Link getAboutLink() {
        Expression expressionTitle = new Expression();
        expressionTitle.setEnglish("About application");
        expressionTitle.setSlovak("O aplikácii");
        Expression expressionDescription = new Expression();
        expressionDescription.setEnglish("information about application...");
        expressionDescription.setSlovak("informácie o aplikácii...");
        Link l = new Link();
        l.setTitle(expressionTitle.getValue());
        l.setDescription(expressionDescription.getValue());
        l.setImageId(R.mipmap.ic_launcher);
        l.setAction(new Action() {
            @Override
            public void onExecute(android.view.View view) {
                DialogAbout dialogAbout = new DialogAbout();
                dialogAbout.show();
            }
        });
        return l;
    }

    /**
     * Shows the current symbol as the link value. The action toggles between euro and dollar, and
     * any symbol other than euro becomes euro. For example, a stored dollar becomes euro and a
     * stored euro becomes dollar. It saves the result and updates this link's value in place
     * without re-showing the screen.
     */
    public static Link getChangeCurrencyLink() {
        Expression expressionTitle = new Expression();
        expressionTitle.setEnglish("Currency symbol");
        expressionTitle.setSlovak("Symbol meny");
        Expression expressionDescription = new Expression();
        expressionDescription.setEnglish("currency, that is used in application...");
        expressionDescription.setSlovak("mena, ktorá je použitá v aplikácii...");
        Link l = new Link();
        l.setTitle(expressionTitle.getValue());
        l.setDescription(expressionDescription.getValue());
        l.setValue(Formatter.currency);
        l.setImageId(R.drawable.icon_money);
        l.setAction(new Action() {
            @Override
            public void onExecute(android.view.View view) {
                Dialog.hide();
                Formatter.currency = Formatter.currency.equals("€") ? "$" : "€";
                ApplicationFramework.getSettingApplication().applicationCurrency.setValue(Formatter.currency);
                ApplicationFramework.getSettingApplication().save();
                l.setValue(Formatter.currency);
            }
        });
        return l;
    }

    /**
     * Opens the replication screen with plain show(), so it is not pushed onto the history.
     */
    public static Link getReplicationLink() {
        Expression expressionTitle = new Expression();
        expressionTitle.setEnglish("Replication");
        expressionTitle.setSlovak("Replikácia");
        Expression expressionDescription = new Expression();
        expressionDescription.setEnglish("data synchronisation settings...");
        expressionDescription.setSlovak("nastavenia synchronizácie dát...");
        Link l = new Link();
        l.setTitle(expressionTitle.getValue());
        l.setDescription(expressionDescription.getValue());
        l.setImageId(R.drawable.icon_refresh);
        l.setAction(new Action() {
            @Override
            public void onExecute(android.view.View view) {
                ScreenReplication screen = new ScreenReplication();
                screen.show();
            }
        });
        return l;
    }

    /**
     * Drawable ids for speech-bubble backgrounds, one per colour variant.
     */
    public static int getBubbleResourceId() {
        return R.drawable.bubble;
    }

    public static int getBubbleRedResourceId() {
        return R.drawable.bubble_red;
    }

    public static int getBubbleGreenResourceId() {
        return R.drawable.bubble_green;
    }

    public static int getBubbleBlueResourceId() {
        return R.drawable.bubble_blue;
    }

    /**
     * Works on the current screen rather than this instance. show() and goBack call it only on the
     * current screen, so the two are the same there. It destroys View components at the top level
     * of the content and one level inside forms. Deeper levels are not visited.
     */
    protected void onHide() {
        if (getCurrentScreen() == null) {
            return;
        }
        if (getCurrentScreen().content == null) {
            return;
        }
        for (Component component : getCurrentScreen().content.getChildren()) {
            if (component.getLayoutId() == R.layout.component_view) {
                ((View) component).destroy();
            } else if (component.getLayoutId() == R.layout.component_form) {
                for (Component c : ((Form) component).getChildren()) {
                    if (c.getLayoutId() == R.layout.component_view) {
                        ((View) c).destroy();
                    }
                }
            }
        }
    }

    /**
     * Needs the headline view to be built already, so it can run only after draw. It makes both
     * the action container and the image visible.
     */
    public void setActionImage(int imageId) {
        headline.getView().findViewById(R.id.headline_actions).setVisibility(android.view.View.VISIBLE);
        ImageView action = headline.getView().findViewById(R.id.headline_action);
        action.setImageResource(imageId);
        action.setVisibility(android.view.View.VISIBLE);
    }

}
