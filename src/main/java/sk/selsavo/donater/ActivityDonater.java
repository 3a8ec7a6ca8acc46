/*
 * Shows a screen listing other apps with store links and a ladder of nine one-time donation items,
 * and runs the purchase cycle through the billing library. The billing callbacks never build
 * views. Each one posts an action code through sendHandlerMessage, and processHandlerMessage does
 * the work. The order is: connect in onCreate, ACTION_GP_READY queries product details, the reply
 * is kept in sku, and ACTION_SHOW_SKU rebuilds the current screen's content from it. Tapping a
 * donation launches the billing flow, and the shared static listener consumes each completed
 * purchase. A successful consume posts ACTION_PURCHASED, which shows a thank-you toast.
 */
package sk.selsavo.donater;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import sk.selsavo.donater.screens.ScreenDonater;
import sk.selsavo.donater.screens.ScreenError;
import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.components.Content;
import sk.selsavo.framework.ui.components.Fragment;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.LinkBlue;
import sk.selsavo.framework.ui.components.SubTitle;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework.ui.components.Title;
import sk.selsavo.framework_sde.helpers.Expression;

public class ActivityDonater extends ActivityFramework {

    // constants
    public static final int ACTION_GP_READY = 1000;
    /**
     * Posted once product details arrive; handling it reads sku, so it only makes sense after the
     * query started by ACTION_GP_READY has answered.
     */
    public static final int ACTION_SHOW_SKU = 1001;
    /**
     * Posted once per purchase whose consume succeeded, so several purchases in one update give
     * several thank-you toasts.
     */
    public static final int ACTION_PURCHASED = 1002;

    // billing
    public static BillingClient billingClient;

    // support cases
    private static final String SUPPORT_1 = "1";
    /**
     * Product ids of the nine donation items, queried together; each is mapped to a fixed slot,
     * from 0 for "1" to 8 for "500", so the rows show in that order whatever order the store
     * replies in.
     */
    private static final String SUPPORT_2 = "2";
    private static final String SUPPORT_5 = "5";
    private static final String SUPPORT_10 = "10";
    private static final String SUPPORT_20 = "20";
    private static final String SUPPORT_50 = "50";
    private static final String SUPPORT_100 = "100";
    private static final String SUPPORT_200 = "200";
    private static final String SUPPORT_500 = "500";

    /**
     * Product details from the last query reply, written by the query callback and read when
     * ACTION_SHOW_SKU is handled; it stays null until that reply arrives.
     */
    private List<SkuDetails> sku;

    /** billing update listener */
    private static PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // The listener lives in a static field, so it has no enclosing activity and can reach only
        // static members; that is why it uses the static billingClient and why sendHandlerMessage
        // has to be static.
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            Logger.log("Purchased...");
            // Only a successful update with a non-null list is handled; any other response code,
            // or a null list, leaves the callback with nothing done.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Consuming by purchase token marks the one-time item as used up, so the same
                    // donation can be bought again later.
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String purchaseToken) {
                            // Only a successful consume posts ACTION_PURCHASED, so the thank-you
                            // shows only after the store has accepted the consume.
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Handle the success of the consume operation.
                                sendHandlerMessage(ACTION_PURCHASED, 0, null);
                            }
                        }
                    };
                    // Each purchase gets its own asynchronous consume; with two purchases in one
                    // update, two consumes run and up to two messages are posted.
                    billingClient.consumeAsync(consumeParams, listener);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create donater screen
        Screen screenDonater = new ScreenDonater();
        // The donation screen is shown before billing connects, so something is on screen while
        // the connection and product query are pending; ACTION_SHOW_SKU later clears and refills
        // its content.
        screenDonater.show();

        // initialize billing
        billingClient = BillingClient.newBuilder(getActivity())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // The client built above routes every purchase update to purchasesUpdatedListener;
        // connecting is asynchronous, and all further billing work waits for
        // onBillingSetupFinished to report OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any result other than OK shows the error screen instead, and no product query is
                // made.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // billing client is ready
                    sendHandlerMessage(ACTION_GP_READY, 0, null);
                } else {
                    // error
                    Screen screenError = new ScreenError();
                    screenError.show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    protected void processHandlerMessage(int action, int count, String tag) {

        // Each branch handles one of this class's action codes; every action, matched or not, is
        // still passed to the base handler after the branches.
        if (action == ACTION_GP_READY) {
            // define skus and prepare info
            List<String> skuList = new ArrayList<> ();
            skuList.add(SUPPORT_1);
            skuList.add(SUPPORT_2);
            skuList.add(SUPPORT_5);
            skuList.add(SUPPORT_10);
            skuList.add(SUPPORT_20);
            skuList.add(SUPPORT_50);
            skuList.add(SUPPORT_100);
            skuList.add(SUPPORT_200);
            skuList.add(SUPPORT_500);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // All nine ids go out in one request as in-app, one-time products.
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    Logger.log("MÁM SKU DETAILS...");
                    // The reply is stored as given and the display step is posted next, so all
                    // view building stays in the handler rather than in the billing callback.
                    sku = skuDetailsList;

                    // show sku
                    sendHandlerMessage(ACTION_SHOW_SKU, 0, null);
                }
            });
        } else if (action == ACTION_SHOW_SKU) {
            // The current content's views are removed first, so the views built below replace what
            // was shown instead of piling up under it.
            Content content = Screen.getCurrentScreen().content;
            content.getContentView().removeAllViews();

            // title
            Expression title = new Expression();
            // Every text on this screen is an Expression holding an English and a Slovak variant,
            // and getValue supplies what is shown.
            title.setEnglish("List of Zorbo's apps...");
            title.setSlovak("Zoznam Zorbovych apiek...");
            Title titleComponent = new Title();
            titleComponent.setText(title.getValue());
            // Components appear in the order they are added, so the order of the code below is the
            // order on screen.
            content.addChildrenAndView(titleComponent);

            // intro
            Expression intro = new Expression();
            intro.setEnglish("You may install following applications for free :");
            intro.setSlovak("Môžeš si zadarmo nainštalovať nasledujúce aplikácie :");
            Text introText = new Text();
            introText.setText(intro.getValue());
            content.addChildrenAndView(introText);

            // dzp
            Expression dzp = new Expression();
            dzp.setEnglish("Zorbo's treasury box");
            dzp.setSlovak("Zorbova pokladnica");
            Expression dzpDescription = new Expression();
            dzpDescription.setEnglish("thoughts that came out of Zorbo or everything you never wanted to know about Zorbo...");
            dzpDescription.setSlovak("myšlienky, ktoré vzišli zo Zorba alebo aj všetko, čo si kedy nechcel vedieť o Zorbovi...");
            // appLink builds a tappable row that opens the given store address; every app entry
            // below repeats this pattern with its own texts and icon.
            content.addChildrenAndView(
                    appLink(
                            dzp.getValue(),
                            dzpDescription.getValue(),
                            "https://play.google.com/store/apps/details?id=sk.selsavo.dziovapokladnica",
                            R.drawable.icon_dzp
                    )
            );

            // lipka
            Expression lipka = new Expression();
            lipka.setEnglish("Lipka");
            lipka.setSlovak("Lipka");
            Expression lipkaDescription = new Expression();
            lipkaDescription.setEnglish("Zorbo's discussion forum, come and discuss things with extraordinary discuters...");
            lipkaDescription.setSlovak("Zorbove diskusné fórum, príď si zadiskutovať s výnimočnými diskutérmi...");
            content.addChildrenAndView(
                    appLink(
                            lipka.getValue(),
                            lipkaDescription.getValue(),
                            "https://play.google.com/store/apps/details?id=sk.selsavo.zumpa",
                            R.drawable.icon_lipka
                    )
            );

            // boh
            Expression boh = new Expression();
            boh.setEnglish("God");
            boh.setSlovak("Boh");
            Expression bohDescription = new Expression();
            bohDescription.setEnglish("at the beginning there was an object of the class God, this is at least my vision of how this reality was created, as state machine simulator...");
            bohDescription.setSlovak("na začiatku bol objekt truedy Boh, aspoň taká je moja predstava, ako táto realita bola vytvorená, ako simulátor stavového stroja...");
            content.addChildrenAndView(
                    appLink(
                            boh.getValue(),
                            bohDescription.getValue(),
                            "https://play.google.com/store/apps/details?id=sk.selsavo.boh",
                            R.drawable.icon_boh
                    )
            );

            // informer
            Expression informer = new Expression();
            informer.setEnglish("Informer");
            informer.setSlovak("Informer");
            Expression informerDescription = new Expression();
            informerDescription.setEnglish("manage contacts, passwords, bookmarks, jokes, memes and images...");
            informerDescription.setSlovak("eviduj si kontakty, heslá, záložky stránok, vtipy, citáty a obrázky...");
            content.addChildrenAndView(
                    appLink(
                            informer.getValue(),
                            informerDescription.getValue(),
                            "https://play.google.com/store/apps/details?id=sk.selsavo.informer",
                            R.drawable.icon_informer
                    )
            );

            // diary
            Expression diar = new Expression();
            diar.setEnglish("Diar");
            diar.setSlovak("Diar");
            Expression diarDescription = new Expression();
            diarDescription.setEnglish("manage birthdaays, events, notes and goals + as bonus you will get list of slovakian holidays, namedays and important days...");
            diarDescription.setSlovak("eviduj si narodeniny, udalosti, poznámky a ciele + ako bonus dostaneš zoznam slovenský sviatkov, menín a významných dní...");
            content.addChildrenAndView(
                    appLink(
                            diar.getValue(),
                            diarDescription.getValue(),
                            "https://play.google.com/store/apps/details?id=sk.selsavo.diar",
                            R.drawable.icon_diar
                    )
            );

            // financer
            Expression financer = new Expression();
            financer.setEnglish("Financer");
            financer.setSlovak("Financer");
            Expression financerDescription = new Expression();
            financerDescription.setEnglish("manage assets, plan the future of them, define budget, write down incomes and expenses...");
            financerDescription.setSlovak("spravuj si svoje aktíva, plánuj ich budúcnosť, definuj rozpočet, zapíš si príjmy a výdavky...");
            content.addChildrenAndView(
                    appLink(
                            financer.getValue(),
                            financerDescription.getValue(),
                            "https://play.google.com/store/apps/details?id=sk.selsavo.financer",
                            R.drawable.icon_financer
                    )
            );

            // documentor
            Expression documentor = new Expression();
            documentor.setEnglish("Documentor");
            documentor.setSlovak("Documentor");
            Expression documentorDescription = new Expression();
            documentorDescription.setEnglish("evidence of information in form of tree... manage your documents, that contains fragments of different type and make so your informational content...");
            documentorDescription.setSlovak("evidencia informácií vo forme stromu...spravuj svoje dokumenty, obsahujúce fragmenty rôzneho typu a tvor tak svoj informačný obsah...");
            content.addChildrenAndView(
                    appLink(
                            documentor.getValue(),
                            documentorDescription.getValue(),
                            "https://play.google.com/store/apps/details?id=sk.selsavo.documentor",
                            R.drawable.icon_documentor
                    )
            );

            // timer
            Expression timer = new Expression();
            timer.setEnglish("Timer");
            timer.setSlovak("Timer");
            Expression timerDescription = new Expression();
            timerDescription.setEnglish("manage customers, projects, tasks and time spent on work at them...");
            timerDescription.setSlovak("spravuj si zákazníkov, projekt, úlohy a čas strávený prácou na nich...");
            content.addChildrenAndView(
                    appLink(
                            timer.getValue(),
                            timerDescription.getValue(),
                            "https://play.google.com/store/apps/details?id=sk.selsavo.timer",
                            R.drawable.icon_timer
                    )
            );

            // workspacer
            Expression workspacer = new Expression();
            workspacer.setEnglish("Workspacer");
            workspacer.setSlovak("Workspacer");
            Expression workspacerDescription = new Expression();
            workspacerDescription.setEnglish("manage contacts - companies and people, define processes based on roles and activities, manage directives and organisation structure - departments and employees, enter internal notices...");
            workspacerDescription.setSlovak("eviduj kontakty, teda spoločnosti a osoby, definuj procesy založené na rolách a aktivitách, ktoré vykonávajú, spravuj smernice a organizačnú štruktúru pozostávajúcu z oddelení a zamestnancov, zaznamenávaj interné oznamy...");
            content.addChildrenAndView(
                    appLink(
                            workspacer.getValue(),
                            workspacerDescription.getValue(),
                            "https://play.google.com/store/apps/details?id=sk.selsavo.workspacer",
                            R.drawable.icon_workspacer
                    )
            );

            // univerozum
            Expression univerozum = new Expression();
            univerozum.setEnglish("Univerozum");
            univerozum.setSlovak("Univerozum");
            Expression univerozumDescription = new Expression();
            univerozumDescription.setEnglish("all in one solution, informer, diar, financer, documentor and timer in one app...");
            univerozumDescription.setSlovak("všetko v jednom riešenie, informer, diar, financer, documentor a timer v jedenj apke...");
            content.addChildrenAndView(
                    appLink(
                            univerozum.getValue(),
                            univerozumDescription.getValue(),
                            "https://play.google.com/store/apps/details?id=sk.selsavo.univerozum",
                            R.drawable.icon_univerozum
                    )
            );

            // dziovina
            Expression dziovina = new Expression();
            dziovina.setEnglish("Dziovina");
            dziovina.setSlovak("Dziovina");
            Expression dziovinaDescription = new Expression();
            dziovinaDescription.setEnglish("all in one solution, next generation version of Univerozum...");
            dziovinaDescription.setSlovak("všetko v jednom riešenie, Univerozum verzia ďalšej generácie...");
            content.addChildrenAndView(
                    appLink(
                            dziovina.getValue(),
                            dziovinaDescription.getValue(),
                            "https://play.google.com/store/apps/details?id=sk.selsavo.dziovina",
                            R.drawable.icon_dziovina
                    )
            );

            // gods
            Expression bohovia = new Expression();
            bohovia.setEnglish("Slavic gods");
            bohovia.setSlovak("Slovanskí bohovia");
            Expression bohoviaDescription = new Expression();
            bohoviaDescription.setEnglish("interesting info about Slavic roots and traditions from Ivan Hronec...");
            bohoviaDescription.setSlovak("zaujímavé informácie o Slovanskom pôvode a tradíciách od Ivana Hronca...");
            content.addChildrenAndView(
                    appLink(
                            bohovia.getValue(),
                            bohoviaDescription.getValue(),
                            "https://play.google.com/store/apps/details?id=sk.selsavo.bohovia",
                            R.drawable.icon_bohovia
                    )
            );

            // df
            Expression df = new Expression();
            df.setEnglish("Besedy.example");
            df.setSlovak("Besedy.example");
            Expression dfDescription = new Expression();
            dfDescription.setEnglish("discussions about interesting themes with extraordinary participants...");
            dfDescription.setSlovak("diskusie o zaujímavých témach s výnimočnými účastníkmi...");
            // Kept in a variable rather than added at once, so its icon background can be changed
            // before the row is added.
            Link dfLink = appLink(
                    df.getValue(),
                    dfDescription.getValue(),
                    "https://play.google.com/store/apps/details?id=sk.selsavo.diskusneforum",
                    R.drawable.icon_df
            );
            // Set after appLink returns, this replaces the background that appLink gives every app
            // row.
            dfLink.setIconBackgroundColor("white");
            content.addChildrenAndView(
                    dfLink
            );

            // support title
            Expression dzio = new Expression();
            dzio.setEnglish("Support options...");
            dzio.setSlovak("Možnosti podpory...");
            Title dzioTitle = new Title();
            dzioTitle.setText(dzio.getValue());
            content.addChildrenAndView(
                    dzioTitle
            );

            // intro
            Expression intro2 = new Expression();
            intro2.setEnglish("<b><span style='color: #FF7777;'>Why donate?</span> Zorbo</b> has great plans and is low on resources, has many great thoughts but not many finances for realisation, so if you want and may, please support him 😉");
            intro2.setSlovak("<b><span style='color: #FF7777;'>Prečo podporiť?</span> Zorbo</b> má veľké plány a málo zdrojov, má veľa skvelých myšlienok ale málo financií na ich realizovanie a preto ak chceš a môžeš, tak ho podpor 😉");
            Text introText2 = new Text();
            introText2.setText(intro2.getValue());
            content.addChildrenAndView(introText2);

            // order sku details by amount
            LinkedHashMap<Integer, SkuDetails> skuDetailsByAmount = new LinkedHashMap<>();
            Expression supportTitle = intro2;
            Expression txt = new Expression();
            // Ids outside the nine match no branch and are skipped; a repeated id overwrites its
            // slot with the later entry.
            for (SkuDetails skuDetails : sku) {
                Logger.log("ID : " + skuDetails);

                // reset expressions
                supportTitle = new Expression();
                txt = new Expression();

                // Example: details with id "5" go to slot 2 and appear as the third row.
                if (skuDetails.getSku().equals(SUPPORT_1)) {
                    skuDetailsByAmount.put(0, skuDetails);
                } else if (skuDetails.getSku().equals(SUPPORT_2)) {
                    skuDetailsByAmount.put(1, skuDetails);
                } else if (skuDetails.getSku().equals(SUPPORT_5)) {
                    skuDetailsByAmount.put(2, skuDetails);
                } else if (skuDetails.getSku().equals(SUPPORT_10)) {
                    skuDetailsByAmount.put(3, skuDetails);
                } else if (skuDetails.getSku().equals(SUPPORT_20)) {
                    skuDetailsByAmount.put(4, skuDetails);
                } else if (skuDetails.getSku().equals(SUPPORT_50)) {
                    skuDetailsByAmount.put(5, skuDetails);
                } else if (skuDetails.getSku().equals(SUPPORT_100)) {
                    skuDetailsByAmount.put(6, skuDetails);
                } else if (skuDetails.getSku().equals(SUPPORT_200)) {
                    skuDetailsByAmount.put(7, skuDetails);
                } else if (skuDetails.getSku().equals(SUPPORT_500)) {
                    skuDetailsByAmount.put(8, skuDetails);
                }
            }

            // show support messages...
            for (int x = 0; x <= 8; x++) {
                // Declared final so the click action below can capture this item.
                final SkuDetails skuDetails = skuDetailsByAmount.get(x);
                // A slot with no details, because the product was not in the reply, shows the
                // error screen instead of a row, once per missing slot, and the loop goes on with
                // the next slot.
                if (skuDetails != null) {

                    // The same two Expression objects are refilled for every row; their values are
                    // copied into the link before the next pass, so reuse does not mix rows.
                    txt.setEnglish("thanks for your support...");
                    txt.setSlovak("ďakujem za tvoju podporu...");
                    if (skuDetails.getSku().equals(SUPPORT_1)) {
                        supportTitle.setEnglish("Smallest support");
                        supportTitle.setSlovak("Najmenšia podpora");
                    } else if (skuDetails.getSku().equals(SUPPORT_2)) {
                        supportTitle.setEnglish("Smaller support");
                        supportTitle.setSlovak("Menšia podpora");
                    } else if (skuDetails.getSku().equals(SUPPORT_5)) {
                        supportTitle.setEnglish("Small support");
                        supportTitle.setSlovak("Malá podpora");
                    } else if (skuDetails.getSku().equals(SUPPORT_10)) {
                        supportTitle.setEnglish("Larger support");
                        supportTitle.setSlovak("Väčšia podpora");
                    } else if (skuDetails.getSku().equals(SUPPORT_20)) {
                        supportTitle.setEnglish("Big support");
                        supportTitle.setSlovak("Veľká podpora");
                    } else if (skuDetails.getSku().equals(SUPPORT_50)) {
                        supportTitle.setEnglish("Super support");
                        supportTitle.setSlovak("Super podpora");
                    } else if (skuDetails.getSku().equals(SUPPORT_100)) {
                        supportTitle.setEnglish("Total support");
                        supportTitle.setSlovak("Totálna podpora");
                    } else if (skuDetails.getSku().equals(SUPPORT_200)) {
                        supportTitle.setEnglish("Absolute support");
                        supportTitle.setSlovak("Absolútna podpora");
                    } else if (skuDetails.getSku().equals(SUPPORT_500)) {
                        supportTitle.setEnglish("Biggest support");
                        supportTitle.setSlovak("Najväčšia podpora");
                    }

                    // Each row shows the tier title, a thank-you line and the store's price beside
                    // a money icon.
                    Link link = new Link();
                    link.setValueTextColor("#33AA33");
                    link.setTitle(supportTitle.getValue());
                    link.setDescription(txt.getValue());
                    // The price string comes from the store's product details, already formatted
                    // with its currency, so no amount is built locally.
                    link.setValue(skuDetails.getPrice());
                    link.setImageId(R.drawable.icon_money);
                    // The tag passed into processHandlerMessage is stored on every donation row.
                    link.setTag(tag);
                    // handle click - start the purchase
                    link.setAction(new Action() {
                        @Override
                        public void onExecute(View v) {
                            // A tap starts the store's purchase flow for this row's item; the
                            // outcome does not come back here but later through
                            // purchasesUpdatedListener.
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            billingClient.launchBillingFlow(ActivityFramework.getActivity(), billingFlowParams).getResponseCode();
                        }
                    });
                    content.addChildrenAndView(link);

                } else {
                    new ScreenError().show();
                }
            }

            // subtitle
            Expression ty = new Expression();
            ty.setEnglish("Your Zorbo...");
            ty.setSlovak("Tvoj Zorbo...");
            SubTitle tySubTitle = new SubTitle();
            tySubTitle.setText(ty.getValue());
            content.addChildrenAndView(tySubTitle);

            // fragment with picture
            Fragment fragment = new Fragment(R.drawable.dzio);
            content.addChildrenAndView(fragment);
        } else if (action == ACTION_PURCHASED) {
            // Shown as a long toast each time a consume succeeds.
            Expression txt = new Expression();
            txt.setEnglish("Thanks...");
            txt.setSlovak("Vďaka...");
            Toast.makeText(getActivity(), txt.getValue(), Toast.LENGTH_LONG).show();
        }

        // call the generic one
        super.processHandlerMessage(action, count, tag);
    }

    /**
     * App link...
     *
     * @param title
     * @param description
     * @param uri
     * @param iconId
     * @return link opening the uri
     */
    private static Link appLink(String title, String description, final String uri, int iconId) {
        // Every app row gets the same icon background here; callers may override it afterwards, as
        // the last app entry does.
        Link link = new LinkBlue();
        link.setIconBackgroundColor("#C8FF00");
        link.setTitle(title);
        link.setDescription(description);
        link.setImageId(iconId);

        // uri is final so the action can capture it, and the address is only normalised when the
        // row is tapped.
        link.setAction(new Action() {
            @Override
            public void onExecute(View v) {
                // call generic action
                super.onExecute(v);
                String myUri = uri.toLowerCase(Locale.getDefault());
                if (!myUri.startsWith("http://") && !myUri.startsWith("https://") && !myUri.startsWith("http:\\") && !myUri.startsWith("https:\\")) {
                    myUri = "http://" + myUri;
                }
                // ACTION_VIEW leaves it to the system to pick which installed app opens the
                // address.
                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(myUri));
                // appLink is static, so the intent is started from the framework's current
                // activity rather than from this instance.
                ActivityFramework.getActivity().startActivity(myIntent);
            }
        });

        return link;
    }

    @Override
    public void beforeReplication() {
        // The base hook runs first and sees the replicator as usual; only after it returns is the
        // inherited field cleared for this activity.
        super.beforeReplication();

        // disable replicator
        replicator = null;
    }

}
