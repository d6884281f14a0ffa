/*
 * Runs a two-phone word game on a four-by-four letter board over Bluetooth and keeps each phone's
 * board, move count and scores in step. A tap on an empty cell opens a draggable letter popup;
 * choosing a letter writes it into the cell and sends "letter, newline, cell layout id" through
 * the chat service. The handler places each letter it gets back from the service, counts it as a
 * move and calls generateStrings. That method reads every row, column and diagonal in both
 * directions and asks getWinnerNumber whether any of them is in the four-letter word list loaded
 * at start. Setup runs in a fixed order: onCreate finds the views, onStart or the enable-request
 * result calls setupChat, which wires the cells and creates the service, and onResume starts that
 * service.
 */
package akbr.wordsscramble.easy;

import akbr.wordsscramble.bluetooth.ClassicEasyBluetoothChatService;
import akbr.wordsscramble.bluetooth.DeviceListActivity;
import akbr.wordsscramble.main.GameMode;
import akbr.wordsscramble.main.R;
import akbr.wordsscramble.settings.EasySettingsListener;
import akbr.wordsscramble.settings.EasyTTTTheme;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity fields hold the board views, the shared game state (turn, gameturn, winner, scores and
 * the last built lines) and the Bluetooth service; view listeners and mHandler read and write them
 * on the main thread.
 */
public class ClassicEasy extends ActionBarActivity
{
    //Data
    int turn, gameturn, winner, score1, score2;
    String temp, text, list, msg;
    /**
     * Words matched by getWinnerNumber are appended here for its toast; generateStrings and
     * resetAll empty it again.
     */
    String wordformed;
    /**
     * wordStrings holds the board lines that generateStrings builds in slots 0 to 19; repository
     * holds the word list, one entry per line of the raw resource.
     */
    String[] wordStrings, repository;
    /**
     * The last incoming or outgoing message, split on the newline: index 0 is the letter and index
     * 1 is the cell layout id as decimal text.
     */
    String[] rdmsg;
    InputStream wordsStream;
    ByteArrayOutputStream listarray, titlearray;
    Intent go;
    
    // Buttons

    ImageButton fabButton;
    Button newgame;

    // Textviews

    TextView p1score, p2score;
    TextView txthost, txtjoin;

    // toolbar

    Toolbar toolbar;

    // LinearLayouts

    LinearLayout layout;

    // Number of cells
    TextView boardCell1;
    TextView boardCell2;
    TextView boardCell3;
    TextView boardCell4;
    TextView boardCell5;
    TextView boardCell6;
    TextView boardCell7;
    TextView boardCell8;
    TextView boardCell9;
    TextView boardCell10;
    TextView boardCell11;
    TextView boardCell12;
    TextView boardCell13;
    TextView boardCell14;
    TextView boardCell15;
    TextView boardCell16;

    // Number of Layouts
    LinearLayout cellLayout1;
    LinearLayout cellLayout2;
    LinearLayout cellLayout3;
    LinearLayout cellLayout4;
    LinearLayout cellLayout5;
    LinearLayout cellLayout6;
    LinearLayout cellLayout7;
    LinearLayout cellLayout8;
    LinearLayout cellLayout9;
    LinearLayout cellLayout10;
    LinearLayout cellLayout11;
    LinearLayout cellLayout12;
    LinearLayout cellLayout13;
    LinearLayout cellLayout14;
    LinearLayout cellLayout15;
    LinearLayout cellLayout16;

    // Checking view

    TextView selectedCell;
    /**
     * The sixteen cell layout ids in row-major order, so index 0 is the top-left cell and index 15
     * the bottom-right; index k pairs with boardCell number k+1 in both the tap listener and the
     * handler.
     */
    static int[] layoutIdsArray;
    int index;

    // Views

    private String mConnectedDeviceName = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    private ClassicEasyBluetoothChatService mChatService = null;
    View settingsSelection, resetScore;

    // OverFlow menu variables
    PopupMenu popup;
    View popupView;
    /**
     * The letter popup shown now or last; it stays null until the first tap on an empty cell,
     * which is why the tap listener checks it before dismissing.
     */
    PopupWindow popupWindow;
    LayoutInflater layoutInflater;
    /**
     * The popup's 26 letter views, looked up again in every new popup that setupChat's tap
     * listener builds.
     */
    TextView letterView1, letterView2, letterView3, letterView4, letterView5, letterView6,
            letterView7, letterView8, letterView9, letterView10, letterView11, letterView12,
            letterView13, letterView14, letterView15, letterView16, letterView17, letterView18,
            letterView19, letterView20, letterView21, letterView22, letterView23, letterView24,
            letterView25, letterView26;
    /**
     * Layout id of the last tapped cell. It is appended to the outgoing letter so the other phone
     * can find the same cell in its own layoutIdsArray, which requires both phones to have the
     * same resource ids.
     */
    int selectedLayoutId;
    TextView poptext;
    ImageView close;

    // Animation layout

    LinearLayout rootLayout;
    /**
     * The dialog last built by showCustomDialog; its close icon dismisses whichever dialog is
     * stored here.
     */
    Dialog dialog;
    ImageView host, join;
    Animation hanimation;
    Animation janimation;

    // constant to get the device
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    // Message types received by the handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    /**
     * Turns on the extra debug logging in ensureDiscoverable, mHandler and onActivityResult.
     */
    private static final boolean D = true;
    private static final String TAG = "ClassicEasy";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so
     * each must be distinct.
     */
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;

    /**
     * Buffer for outgoing messages
     */
    private StringBuffer mOutStringBuffer;

    /**
     * Builds the screen, loads the word list and wires the buttons; cell taps are wired later, in
     * setupChat. If the device has no Bluetooth adapter, the activity shows a toast and finishes
     * here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "+++ ON CREATE +++");

        setContentView(R.layout.activity_classic_easy);

        LayoutInflater inflater = getLayoutInflater();
        View overLayFAB = inflater.inflate(R.layout.fab_layout, null);

        // Adds the floating-button layout as a second full-size content view on top of the window,
        // so it overlays the board instead of taking space in it.
        getWindow().addContentView(
                overLayFAB,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        // init must run before any listener below is set, because it looks up toolbar, newgame,
        // resetScore and settingsSelection; called later, those fields would still be null here.
        init();
        setTheme();

        // The button lives in the overlay added above; findViewById still reaches it because it is
        // part of the window content.
        fabButton = (ImageButton) findViewById(R.id.fab_image_button);

        fabButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showCustomDialog();
                // The button is hidden while the dialog is open and shown again when the close
                // icon or the back key closes it.
                fabButton.setVisibility(View.GONE);
            }
        });

        setSupportActionBar(toolbar);

        toolbar.setLogo(R.drawable.action_bar_logo);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setSubtitle("Classic-Easy Mode");

        // Starts GameMode as a new activity; this one is not finished, so it stays below GameMode
        // on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent igo = new Intent(ClassicEasy.this, GameMode.class);

                startActivity(igo);
            }
        });

        /**
         * Selection - settings
         */
        settingsSelection.setOnClickListener(new EasySettingsListener());

        /**
         * Button
         */
        newgame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears only this phone's cells and result; nothing is sent to the other phone.
                resetAll();
            }
        });

        resetScore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Zeroes the counts with the labels, so the next win shows 1.
                score1 = 0;
                score2 = 0;
                p1score.setText("Player 1 : 0");
                p2score.setText("Player 2 : 0");
            }
        });

        // getDefaultAdapter returns null on hardware without Bluetooth, and the check below relies
        // on that.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if(mBluetoothAdapter == null)
        {
            Toast.makeText(
                    this,
                    "Bluetooth is not available",
                    Toast.LENGTH_LONG
            ).show();

            finish();

            return;
        }
    }

    /**
     * Fixes a view's opacity by running a zero-length animation whose start and end alpha are
     * equal. setFillAfter keeps the result after the animation ends, so the view stays at that
     * alpha until the next call: 0.5 dims the board and 1.0 restores it.
     */
    private void setAlphaForView(View v, float alpha) {
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }


    /**
     * Dims the board and shows a translucent dialog with animated Host and Join choices. Host
     * makes this phone discoverable; Join opens the device list, and its result reaches
     * onActivityResult. A new Dialog is built on each call, so the listeners below attach to fresh
     * views every time.
     */
    public void showCustomDialog() {

        setAlphaForView(rootLayout, 0.5f);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        // The translucent theme lets the dimmed board show through behind the dialog.
        dialog = new Dialog(this, android.R.style.Theme_Translucent);

        // hide to default title for Dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Being cancelable lets the back key cancel the dialog, which runs the cancel listener
        // below.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.fab_dialog);

        // The back key cancels the dialog; that restores the board as the close icon does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface d)
            {
                setAlphaForView(rootLayout, 1.0f);
                fabButton.setVisibility(View.VISIBLE);
            }
        });


        // Host button

        host = (ImageView) dialog.findViewById(R.id.HOST);
        // hanimation is loaded once for each view; each view keeps the Animation it was started
        // with, so reassigning the field does not stop the first animation.
        hanimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.host_join_animation);
        host.startAnimation(hanimation);

        txthost = (TextView) dialog.findViewById(R.id.TXTHOST);
        hanimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.falling_y_animation);
        txthost.startAnimation(hanimation);

        // Join button

        join = (ImageView) dialog.findViewById(R.id.JOIN);
        janimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.host_join_animation);
        join.startAnimation(janimation);

        txtjoin = (TextView) dialog.findViewById(R.id.TXTJOIN);
        janimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.falling_y_animation);
        txtjoin.startAnimation(janimation);

        // now that the dialog is set up, it's time to show it
        dialog.show();


        // Server side: asks the system to make this phone discoverable so the other phone can find
        // it in its device list; no connection is made here.
        host.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Server Code

                ensureDiscoverable();

                Toast.makeText(getApplicationContext(), "Server Created...", Toast.LENGTH_SHORT).show();
            }
        });


        // The Client Code

        join.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Launch the DeviceListActivity to see devices and do scan
                Intent serverIntent = new Intent(ClassicEasy.this, DeviceListActivity.class);
                // Uses the insecure request code, so onActivityResult connects the chosen device
                // with secure set to false.
                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_INSECURE);
            }
        });


        close = (ImageView) dialog.findViewById(R.id.CLOSE);
        // dismiss does not run the cancel listener, so this handler restores the board alpha and
        // the button itself; keep it in step with the cancel listener above.
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                setAlphaForView(rootLayout, 1.0f);
                fabButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs after onCreate and on every return to the foreground. If Bluetooth is off, it asks the
     * user to turn it on and leaves setupChat to onActivityResult. Otherwise it calls setupChat,
     * but only while mChatService is null, so coming back to the activity neither rewires the
     * cells nor replaces the service.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        Log.e(TAG, "++ ON START ++");

        // If BT is not on, request that it be enabled.
        // setupChat() will then be called during onActivityResult
        if(!mBluetoothAdapter.isEnabled())
        {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

            // Otherwise, setup the session
        }else
        {
            if(mChatService == null)
                setupChat();
        }
    }

    /**
     * Starts the service when its state is 0, which the check below treats as not yet started. If
     * setupChat has not run yet, mChatService is null and nothing happens until a later resume.
     */
    @Override
    public synchronized void onResume()
    {
        super.onResume();

        Log.e(TAG, "+ ON RESUME +");

        // Performing this check in onResume() covers the case in which BT was
        // not enabled during onStart(), so we were paused to enable it...
        // onResume() will be called when ACTION_REQUEST_ENABLE activity returns.

        if(mChatService != null)
        {
            // Only if the state is 0, do we know that we haven't started already
            if(mChatService.getState() == 0)
                mChatService.start();
        }
    }

    /**
     * Applies the "Classic" board theme through the shared EasyTTTTheme instance.
     */
    void setTheme()
    {
        EasyTTTTheme theme = EasyTTTTheme.getInstance();

        theme.setTheme(this, "Classic");
    }

    /**
     * Looks up every view the game uses, zeroes the counters and loads the word list. It is called
     * once from onCreate after setContentView, because findViewById needs the layout to be set
     * first.
     */
    private void init()
    {
        // Integer array
        layoutIdsArray = new int[]{
                R.id.ll_0_0,
                R.id.ll_0_1,
                R.id.ll_0_2,
                R.id.ll_0_3,
                R.id.ll_1_0,
                R.id.ll_1_1,
                R.id.ll_1_2,
                R.id.ll_1_3,
                R.id.ll_2_0,
                R.id.ll_2_1,
                R.id.ll_2_2,
                R.id.ll_2_3,
                R.id.ll_3_0,
                R.id.ll_3_1,
                R.id.ll_3_2,
                R.id.ll_3_3
        };

        // Layout access
        rootLayout = (LinearLayout) findViewById(R.id.LAYOUT);

        // Toolbar

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Layout access
        cellLayout1 = (LinearLayout) findViewById(R.id.ll_0_0);
        cellLayout2 = (LinearLayout) findViewById(R.id.ll_0_1);
        cellLayout3 = (LinearLayout) findViewById(R.id.ll_0_2);
        cellLayout4 = (LinearLayout) findViewById(R.id.ll_0_3);
        cellLayout5 = (LinearLayout) findViewById(R.id.ll_1_0);
        cellLayout6 = (LinearLayout) findViewById(R.id.ll_1_1);
        cellLayout7 = (LinearLayout) findViewById(R.id.ll_1_2);
        cellLayout8 = (LinearLayout) findViewById(R.id.ll_1_3);
        cellLayout9 = (LinearLayout) findViewById(R.id.ll_2_0);
        cellLayout10 = (LinearLayout) findViewById(R.id.ll_2_1);
        cellLayout11 = (LinearLayout) findViewById(R.id.ll_2_2);
        cellLayout12 = (LinearLayout) findViewById(R.id.ll_2_3);
        cellLayout13 = (LinearLayout) findViewById(R.id.ll_3_0);
        cellLayout14 = (LinearLayout) findViewById(R.id.ll_3_1);
        cellLayout15 = (LinearLayout) findViewById(R.id.ll_3_2);
        cellLayout16 = (LinearLayout) findViewById(R.id.ll_3_3);

        // Device text view

        device = (TextView) findViewById(R.id.DEVICE);

        // Text-cells

        boardCell1 = (TextView) findViewById(R.id.textView_0_0);
        boardCell2 = (TextView) findViewById(R.id.textView_0_1);
        boardCell3 = (TextView) findViewById(R.id.textView_0_2);
        boardCell4 = (TextView) findViewById(R.id.textView_0_3);
        boardCell5 = (TextView) findViewById(R.id.textView_1_0);
        boardCell6 = (TextView) findViewById(R.id.textView_1_1);
        boardCell7 = (TextView) findViewById(R.id.textView_1_2);
        boardCell8 = (TextView) findViewById(R.id.textView_1_3);
        boardCell9 = (TextView) findViewById(R.id.textView_2_0);
        boardCell10 = (TextView) findViewById(R.id.textView_2_1);
        boardCell11 = (TextView) findViewById(R.id.textView_2_2);
        boardCell12 = (TextView) findViewById(R.id.textView_2_3);
        boardCell13 = (TextView) findViewById(R.id.textView_3_0);
        boardCell14 = (TextView) findViewById(R.id.textView_3_1);
        boardCell15 = (TextView) findViewById(R.id.textView_3_2);
        boardCell16 = (TextView) findViewById(R.id.textView_3_3);


        // Buttons
        p1score = (TextView) findViewById(R.id.PLAYER1);
        p2score = (TextView) findViewById(R.id.PLAYER2);
        newgame = (Button) findViewById(R.id.NEW_GAME);
        resetScore = findViewById(R.id.reset_score_button);
        settingsSelection = findViewById(R.id.settings_selection);

        // Both counters start at 0, so the first letter placed makes turn 1, and a word found at
        // that point is credited to player 1.
        turn = 0;
        gameturn = 0;
        score1 = 0;
        score2 = 0;
        wordformed = "";
        // Only slots 0 to 19 are filled and read.
        wordStrings = new String[80];
        repository = new String[]{""};
        // readfour reads the whole word resource into one string; splitting on "\n" then gives one
        // repository entry per line.
        list = readfour();

        repository = list.split("\n");
    }

    /**
     * Copies the raw four-letter word resource byte by byte into a ByteArrayOutputStream and
     * returns it decoded with the platform default charset. On an IOException, the stack trace is
     * printed and whatever was read before the error is returned. That can be an empty string,
     * which init's split turns into a single empty entry.
     */
    public String readfour()
    {
        wordsStream = getResources().openRawResource(R.raw.fourwords);
        listarray = new ByteArrayOutputStream();

        try
        {
            int c = wordsStream.read();

            // read returns -1 at end of stream, which ends the loop; an empty resource therefore
            // yields an empty string.
            while(c != -1)
            {
                listarray.write(c);
                c = wordsStream.read();
            }

            wordsStream.close();
        }catch(IOException e)
        {
            e.printStackTrace();
        }

        return listarray.toString();
    }

    /**
     * Clears the board, the found-word list and the last result; scores, turn and gameturn are
     * kept.
     */
    public void resetAll()
    {
        boardCell1.setText("");
        boardCell2.setText("");
        boardCell3.setText("");
        boardCell4.setText("");
        boardCell5.setText("");
        boardCell6.setText("");
        boardCell7.setText("");
        boardCell8.setText("");
        boardCell9.setText("");
        boardCell10.setText("");
        boardCell11.setText("");
        boardCell12.setText("");
        boardCell13.setText("");
        boardCell14.setText("");
        boardCell15.setText("");
        boardCell16.setText("");

        wordformed = "";
        // Setting winner back to 0 reopens scoring, because generateStrings returns early while
        // winner is 1 or 2.
        winner = 0;
    }

    /**
     * Rebuilds the lines, asks getWinnerNumber for a result and shows it. Any result other than 0
     * advances gameturn by one, which flips the parity mapping in getWinnerNumber so that the same
     * turn count credits the other player.
     */
    public void conditionCheck()
    {
        // Must come first: getWinnerNumber reads wordStrings and would otherwise test lines from
        // an earlier board.
        generateStrings();

        winner = getWinnerNumber();

        if(winner == 1)
        {
            Toast.makeText(getApplicationContext(), "Player 1 Wins", Toast.LENGTH_SHORT).show();
            gameturn++;

        }else if(winner == 2)
        {
            Toast.makeText(getApplicationContext(), "Player 2 Wins", Toast.LENGTH_SHORT).show();
            gameturn++;

        }else if(winner == -1)
        {
            Toast.makeText(getApplicationContext(), "D  R  A  W", Toast.LENGTH_SHORT).show();
            gameturn++;
        }
    }

    /**
     * Rebuilds the twenty lines a word can run along, then scores the board once per game. Slots 0
     * to 3 are rows, 4 to 7 columns, 8 and 9 the two diagonals, and 10 to 19 the same ten lines
     * read backwards. An empty cell adds nothing, so a line with any empty cell is shorter than
     * four characters and getWinnerNumber skips it. A found word adds one to the scoring player's
     * count; a full board without a word shows a draw.
     */
    public void generateStrings()
    {
        // For Horizontal Check
        wordStrings[0] = boardCell1.getText().toString() + boardCell2.getText().toString() + boardCell3.getText()
                .toString() + boardCell4.getText().toString();
        wordStrings[1] = boardCell5.getText().toString() + boardCell6.getText().toString() + boardCell7.getText()
                .toString() + boardCell8.getText().toString();
        wordStrings[2] = boardCell9.getText().toString() + boardCell10.getText().toString() + boardCell11.getText()
                .toString() + boardCell12.getText().toString();
        wordStrings[3] = boardCell13.getText().toString() + boardCell14.getText().toString() + boardCell15.getText()
                .toString() + boardCell16.getText().toString();

        // For Vertical Check
        wordStrings[4] = boardCell1.getText().toString() + boardCell5.getText().toString() + boardCell9.getText()
                .toString() + boardCell13.getText().toString();
        wordStrings[5] = boardCell2.getText().toString() + boardCell6.getText().toString() + boardCell10.getText()
                .toString() + boardCell14.getText().toString();
        wordStrings[6] = boardCell3.getText().toString() + boardCell7.getText().toString() + boardCell11.getText()
                .toString() + boardCell15.getText().toString();
        wordStrings[7] = boardCell4.getText().toString() + boardCell8.getText().toString() + boardCell12.getText()
                .toString() + boardCell16.getText().toString();

        // For Diagnol Check
        wordStrings[8] = boardCell1.getText().toString() + boardCell6.getText().toString() + boardCell11.getText()
                .toString() + boardCell16.getText().toString();
        // Runs from bottom-left to top-right through cells 13, 10, 7 and 4.
        wordStrings[9] = boardCell13.getText().toString() + boardCell10.getText().toString() + boardCell7.getText()
                .toString() + boardCell4.getText().toString();

        // For Reversed Horizontal Check
        wordStrings[10] = boardCell4.getText().toString() + boardCell3.getText().toString() + boardCell2.getText()
                .toString() + boardCell1.getText().toString();
        wordStrings[11] = boardCell8.getText().toString() + boardCell7.getText().toString() + boardCell6.getText()
                .toString() + boardCell5.getText().toString();
        wordStrings[12] = boardCell12.getText().toString() + boardCell11.getText().toString() + boardCell10.getText()
                .toString() + boardCell9.getText().toString();
        wordStrings[13] = boardCell16.getText().toString() + boardCell15.getText().toString() + boardCell14.getText()
                .toString() + boardCell13.getText().toString();

        // For Reversed Vertical Check
        wordStrings[14] = boardCell13.getText().toString() + boardCell9.getText().toString() + boardCell5.getText()
                .toString() + boardCell1.getText().toString();
        wordStrings[15] = boardCell14.getText().toString() + boardCell10.getText().toString() + boardCell6.getText()
                .toString() + boardCell2.getText().toString();
        wordStrings[16] = boardCell15.getText().toString() + boardCell11.getText().toString() + boardCell7.getText()
                .toString() + boardCell3.getText().toString();
        wordStrings[17] = boardCell16.getText().toString() + boardCell12.getText().toString() + boardCell8.getText()
                .toString() + boardCell4.getText().toString();

        // For Reversed Diagnol Check
        wordStrings[18] = boardCell16.getText().toString() + boardCell11.getText().toString() + boardCell6.getText()
                .toString() + boardCell1.getText().toString();
        wordStrings[19] = boardCell4.getText().toString() + boardCell7.getText().toString() + boardCell10.getText()
                .toString() + boardCell13.getText().toString();

        // A word wins the game: once a player has won, later letters on the same board score
        // nothing until New Game clears it.
        if(winner == 1 || winner == 2)
        {
            return;
        }

        // Called for every placed letter, so a word is caught on the move that completes it; the
        // lines built above are what it tests.
        winner = getWinnerNumber();

        if(winner == 1)
        {
            Toast.makeText(getApplicationContext(), "Player 1 Wins", Toast.LENGTH_SHORT).show();
            // Example: with score1 at 2, a word credited to player 1 raises it to 3 and the label
            // reads "Player 1 : 3".
            score1++;
            p1score.setText("Player 1 : " + score1);


        }else if(winner == 2)
        {
            Toast.makeText(getApplicationContext(), "Player 2 Wins", Toast.LENGTH_SHORT).show();
            score2++;
            p2score.setText("Player 2 : " + score2);


        }else if(winner == -1)
        {
            // A draw changes neither count and only rewrites both labels.
            Toast.makeText(getApplicationContext(), "D  R  A  W", Toast.LENGTH_SHORT).show();

            p1score.setText("Player 1 : " + score1);
            p2score.setText("Player 2 : " + score2);
        }

        // Emptied after each check so the next word's toast starts from a blank string; the early
        // return above leaves it unchanged.
        wordformed = "";
    }

    /**
     * Returns 1 or 2 for the player credited with a word, -1 for a full board without one, and 0
     * otherwise. It walks the word list in order and tries all twenty lines against each entry, so
     * the first entry that matches any line decides. The player comes from two parities: even turn
     * with even gameturn gives 2, odd turn with even gameturn gives 1, and an odd gameturn swaps
     * both. Example: after the third letter, turn is 3 and gameturn 0, so 3 % 2 == 1 gives player
     * 1.
     */
    public int getWinnerNumber()
    {
        for(int i = 0; i <= 3910; i++)
        {
            for(int j = 0; j < 20; j++)
            {
                // Only complete lines count: with one letter per cell, a length of 4 means all
                // four cells in the line are filled.
                if(wordStrings[j].length() == 4)
                {
                    // contains rather than equals: an entry matches when the four letters appear
                    // anywhere in it, so a trailing carriage return or other characters on a
                    // word-list line do not stop a match.
                    if(repository[i].contains(wordStrings[j]) == true)
                    {
                        // The word is appended and shown before the player is picked;
                        // generateStrings empties it again once the result is handled.
                        wordformed += wordStrings[j];
                        Toast.makeText(getApplicationContext(), "WoRd FoRmEd CoRrEcTlY\nAnd the word is: \n" + wordformed,
                                Toast.LENGTH_SHORT).show();

                        if(turn % 2 == 0 && gameturn % 2 == 0)
                        {
                            return 2;
                        }else if(turn % 2 == 1 && gameturn % 2 == 0)
                        {
                            return 1;
                        }else if(turn % 2 == 0 && gameturn % 2 == 1)
                        {
                            return 1;
                        }else if(turn % 2 == 1 && gameturn % 2 == 1)
                        {
                            return 2;
                        }
                    }
                }
            }
        }

        // Reached only when no line matched; a board whose sixteen cells are all non-empty then
        // counts as a draw.
        if(boardCell1.getText().toString().equals("") == false && boardCell2.getText().toString().equals("") == false
                && boardCell3.getText().toString().equals("") == false && boardCell4.getText().toString()
                .equals("") == false && boardCell5.getText().toString().equals("") == false && boardCell6.getText()
                .toString().equals("") == false && boardCell7.getText().toString().equals("") == false && boardCell8
                .getText().toString().equals("") == false && boardCell9.getText().toString().equals("") == false
                && boardCell10.getText().toString().equals("") == false && boardCell11.getText().toString()
                .equals("") == false && boardCell12.getText().toString().equals("") == false && boardCell13.getText()
                .toString().equals("") == false && boardCell14.getText().toString().equals("") == false && boardCell15
                .getText().toString().equals("") == false && boardCell16.getText().toString().equals("") == false)
        {
            return -1;
        }else
        {
            return 0;
        }
    }

    /**
     * Wires one tap listener to all sixteen cells and creates the chat service around mHandler, so
     * messages from the service arrive at this activity's handler. It is called from onStart when
     * Bluetooth is already on, or from onActivityResult once the user enables it; until then, cell
     * taps do nothing.
     */
    private void setupChat()
    {
        Log.d(TAG, "setupChat()");

        // One listener serves every cell: it maps the tapped layout to its text cell through
        // layoutIdsArray and, if that cell is empty, opens the letter popup for it.
        View.OnClickListener layoutListener = new View.OnClickListener()
        {
            boolean clicked = false;
            int id = 0;

            // Check for the selected cell
            @Override
            public void onClick(View v)
            {
                // One letter popup at a time: a tap on any cell closes the one still open, so a
                // letter always goes to the cell that its popup was opened for.
                if(popupWindow != null)
                {
                    popupWindow.dismiss();
                }

                // Kept as the anchor the popup is shown against.
                layout = (LinearLayout) v;
                // Saved in a field because the letter listener created below reads it later, when
                // a letter is chosen.
                selectedLayoutId = v.getId();

                // Checking the clicked layoutId
                if(selectedLayoutId == layoutIdsArray[0])
                {
                    selectedCell = boardCell1;


                }else if(selectedLayoutId == layoutIdsArray[1])
                {
                    selectedCell = boardCell2;


                }else if(selectedLayoutId == layoutIdsArray[2])
                {
                    selectedCell = boardCell3;


                }else if(selectedLayoutId == layoutIdsArray[3])
                {
                    selectedCell = boardCell4;


                }else if(selectedLayoutId == layoutIdsArray[4])
                {
                    selectedCell = boardCell5;


                }else if(selectedLayoutId == layoutIdsArray[5])
                {
                    selectedCell = boardCell6;


                }else if(selectedLayoutId == layoutIdsArray[6])
                {
                    selectedCell = boardCell7;


                }else if(selectedLayoutId == layoutIdsArray[7])
                {
                    selectedCell = boardCell8;


                }else if(selectedLayoutId == layoutIdsArray[8])
                {
                    selectedCell = boardCell9;


                }else if(selectedLayoutId == layoutIdsArray[9])
                {
                    selectedCell = boardCell10;


                }else if(selectedLayoutId == layoutIdsArray[10])
                {
                    selectedCell = boardCell11;


                }else if(selectedLayoutId == layoutIdsArray[11])
                {
                    selectedCell = boardCell12;


                }else if(selectedLayoutId == layoutIdsArray[12])
                {
                    selectedCell = boardCell13;


                }else if(selectedLayoutId == layoutIdsArray[13])
                {
                    selectedCell = boardCell14;


                }else if(selectedLayoutId == layoutIdsArray[14])
                {
                    selectedCell = boardCell15;


                }else
                {
                    // Only the sixteen cell layouts carry this listener, so an id that matched
                    // none of the first fifteen belongs to the last cell.
                    selectedCell = boardCell16;
                }

                // Showing over-flow menu popup

                if(selectedCell.getText().toString().equals(""))
                {
                    // Reached only for an empty cell, so a placed letter cannot be replaced from
                    // this phone; the inflater, view and popup are built fresh on every such tap.
                    layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    popupView = layoutInflater.inflate(R.layout.popup_menu, null);
                    // The popup sizes to its content and is then shown below the cell, shifted 50
                    // pixels right and 30 pixels up.
                    popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);


                    // Showing popup window
                    popupWindow.showAsDropDown(layout, 50, -30);

                    // Lets the user drag the popup. On touch-down it records where inside the
                    // popup the finger is; on each move it places the popup, in screen
                    // coordinates, so that point stays under the finger. Returning true consumes
                    // the events.
                    popupView.setOnTouchListener(new View.OnTouchListener()
                    {
                        private int orgX, orgY;
                        private int offsetX, offsetY;

                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            switch(event.getAction())
                            {
                                case MotionEvent.ACTION_DOWN:
                                    orgX = (int) event.getX();
                                    orgY = (int) event.getY();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    offsetX = (int) event.getRawX() - orgX;
                                    offsetY = (int) event.getRawY() - orgY;
                                    // Width and height of -1 keep the popup's current size, so
                                    // only its position changes.
                                    popupWindow.update(offsetX, offsetY, -1, -1, true);

                                    break;
                            }

                            return true;
                        }
                    });

                    // close now points to the popup's own close icon, replacing the dialog icon
                    // the field held before.
                    close = (ImageView) popupView.findViewById(R.id.CLOSE);
                    // The 26 letter views are found again in each new popup, and all of them share
                    // the one listener built below.
                    letterView1 = (TextView) popupView.findViewById(R.id.letter_0_0);
                    letterView2 = (TextView) popupView.findViewById(R.id.letter_0_1);
                    letterView3 = (TextView) popupView.findViewById(R.id.letter_0_2);
                    letterView4 = (TextView) popupView.findViewById(R.id.letter_0_3);
                    letterView5 = (TextView) popupView.findViewById(R.id.letter_0_4);

                    letterView6 = (TextView) popupView.findViewById(R.id.letter_1_0);
                    letterView7 = (TextView) popupView.findViewById(R.id.letter_1_1);
                    letterView8 = (TextView) popupView.findViewById(R.id.letter_1_2);
                    letterView9 = (TextView) popupView.findViewById(R.id.letter_1_3);
                    letterView10 = (TextView) popupView.findViewById(R.id.letter_1_4);

                    letterView11 = (TextView) popupView.findViewById(R.id.letter_2_0);
                    letterView12 = (TextView) popupView.findViewById(R.id.letter_2_1);
                    letterView13 = (TextView) popupView.findViewById(R.id.letter_2_2);
                    letterView14 = (TextView) popupView.findViewById(R.id.letter_2_3);
                    letterView15 = (TextView) popupView.findViewById(R.id.letter_2_4);

                    letterView16 = (TextView) popupView.findViewById(R.id.letter_3_0);
                    letterView17 = (TextView) popupView.findViewById(R.id.letter_3_1);
                    letterView18 = (TextView) popupView.findViewById(R.id.letter_3_2);
                    letterView19 = (TextView) popupView.findViewById(R.id.letter_3_3);
                    letterView20 = (TextView) popupView.findViewById(R.id.letter_3_4);

                    letterView21 = (TextView) popupView.findViewById(R.id.letter_4_0);
                    letterView22 = (TextView) popupView.findViewById(R.id.letter_4_1);
                    letterView23 = (TextView) popupView.findViewById(R.id.letter_4_2);
                    letterView24 = (TextView) popupView.findViewById(R.id.letter_4_3);
                    letterView25 = (TextView) popupView.findViewById(R.id.letter_4_4);

                    letterView26 = (TextView) popupView.findViewById(R.id.letter_5_0);


                    // On a letter tap, puts the letter in the chosen cell, sends it with the cell
                    // id and closes the popup. The cell is filled before sendMessage runs, so
                    // without a connection the letter stays on this board while the send is
                    // refused with a toast.
                    View.OnClickListener textViewListener = new View.OnClickListener()
                    {
                        boolean clicked = false;
                        int id = 0;

                        @Override
                        public void onClick(View v)
                        {
                            poptext = (TextView) v;

                            msg = poptext.getText().toString();
                            selectedCell.setText(msg);

                            Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_LONG).show();

                            // Example: letter "A" on the top-left cell sends "A", a newline, then
                            // R.id.ll_0_0 as decimal text; the receiver splits on the newline and
                            // matches the number against layoutIdsArray.
                            msg += "\n" + selectedLayoutId;

                            sendMessage(msg);
                            popupWindow.dismiss();
                        }
                    };

                    letterView1.setOnClickListener(textViewListener);
                    letterView2.setOnClickListener(textViewListener);
                    letterView3.setOnClickListener(textViewListener);
                    letterView4.setOnClickListener(textViewListener);
                    letterView5.setOnClickListener(textViewListener);
                    letterView6.setOnClickListener(textViewListener);
                    letterView7.setOnClickListener(textViewListener);
                    letterView8.setOnClickListener(textViewListener);
                    letterView9.setOnClickListener(textViewListener);
                    letterView10.setOnClickListener(textViewListener);
                    letterView11.setOnClickListener(textViewListener);
                    letterView12.setOnClickListener(textViewListener);
                    letterView13.setOnClickListener(textViewListener);
                    letterView14.setOnClickListener(textViewListener);
                    letterView15.setOnClickListener(textViewListener);
                    letterView16.setOnClickListener(textViewListener);
                    letterView17.setOnClickListener(textViewListener);
                    letterView18.setOnClickListener(textViewListener);
                    letterView19.setOnClickListener(textViewListener);
                    letterView20.setOnClickListener(textViewListener);
                    letterView21.setOnClickListener(textViewListener);
                    letterView22.setOnClickListener(textViewListener);
                    letterView23.setOnClickListener(textViewListener);
                    letterView24.setOnClickListener(textViewListener);
                    letterView25.setOnClickListener(textViewListener);
                    letterView26.setOnClickListener(textViewListener);

                    // Closing without picking a letter leaves the cell empty and sends nothing.
                    close.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            popupWindow.dismiss();
                        }
                    });
                }
            }
        };

        /**
         * OnClickListeners for each cell
         */

        cellLayout1.setOnClickListener(layoutListener);
        cellLayout2.setOnClickListener(layoutListener);
        cellLayout3.setOnClickListener(layoutListener);
        cellLayout4.setOnClickListener(layoutListener);
        cellLayout5.setOnClickListener(layoutListener);
        cellLayout6.setOnClickListener(layoutListener);
        cellLayout7.setOnClickListener(layoutListener);
        cellLayout8.setOnClickListener(layoutListener);
        cellLayout9.setOnClickListener(layoutListener);
        cellLayout10.setOnClickListener(layoutListener);
        cellLayout11.setOnClickListener(layoutListener);
        cellLayout12.setOnClickListener(layoutListener);
        cellLayout13.setOnClickListener(layoutListener);
        cellLayout14.setOnClickListener(layoutListener);
        cellLayout15.setOnClickListener(layoutListener);
        cellLayout16.setOnClickListener(layoutListener);

        // Initialize the BluetoothChatService to perform bluetooth connections
        mChatService = new ClassicEasyBluetoothChatService(this, mHandler);

        // Initialize the buffer for outgoing messages
        mOutStringBuffer = new StringBuffer("");
    }

    @Override
    public synchronized void onPause()
    {
        super.onPause();

        Log.e(TAG, "- ON PAUSE -");
    }

    @Override
    public void onStop()
    {
        super.onStop();

        Log.e(TAG, "-- ON STOP --");
    }

    /**
     * Stops the service when the activity is destroyed; mChatService stays null if setupChat never
     * ran, hence the check.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Stop the Bluetooth chat services
        if(mChatService != null)
            mChatService.stop();

        Log.e(TAG, "--- ON DESTROY ---");
    }

    /**
     * Asks the user, through the system dialog, to make this phone discoverable for 300 seconds;
     * if the phone is already connectable and discoverable, no dialog is shown.
     */
    private void ensureDiscoverable()
    {
        if(D)
            Log.d(TAG, "ensure discoverable");

        if(mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
        {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);

            startActivity(discoverableIntent);
        }
    }

    /**
     * Sends a message
     *
     * @param message A string of text to send
     */
    private void sendMessage(String message)
    {
        // Check that we're actually connected (state 3) before trying anything

        if(mChatService.getState() != 3)
        {
            // Nothing is written while the state is anything but 3, which the handler also shows
            // as connected.
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();

            return;
        }

        // Check that there's actually something to send

        if(message.length() > 0)
        {
            // Get the message bytes and tell the BluetoothChatService to write
            byte[] send = message.getBytes();

            // The string is encoded with the platform default charset, and the receiving handler
            // decodes it with its own default.
            mChatService.write(send);

            // Reset out string buffer to zero
            mOutStringBuffer.setLength(0);
        }
    }

    /**
     * The action listener for a text field, to listen for the return key
     */

    private TextView.OnEditorActionListener mWriteListener = new TextView.OnEditorActionListener()
    {
        // Sends a view's text when the return key is released. actionId is tested first, so event,
        // which can be null for other editor actions, is read only when actionId is IME_NULL. It
        // always returns true, which consumes the action.
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
        {
            // If the action is a key-up event on the return key, send the message

            if(actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP)
            {
                String message = view.getText().toString();

                sendMessage(message);
            }

            Log.i(TAG, "END onEditorAction");
            return true;
        }
    };

    /**
     * Updates the connection status text
     *
     * @param resId A string resource ID
     */

    TextView device;

    /**
     * Shows a connection state from a string resource in the device status view; the overload
     * below takes plain text instead.
     */
    private final void setStatus(int resId)
    {
        device.setText(resId);
    }

    /**
     * Updates the connection status text
     *
     * @param subTitle Status
     */

    private final void setStatus(CharSequence subTitle)
    {
        device.setText(subTitle);
    }

    /**
     * Returns true when the text parses as a decimal int, such as "12" or "-3"; "x", an empty
     * string or a number beyond int range gives false. The read case uses it to drop malformed
     * input before calling Integer.parseInt.
     */
    private static boolean isCellId(String value)
    {
        try
        {
            Integer.parseInt(value);
            return true;
        }catch(NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * The Handler that gets information back from the BluetoothChatService
     */

    private final Handler mHandler = new Handler()
    {
        // The handler is created without a looper argument while the activity is being
        // constructed, so it handles messages on the main thread, where the board views may be
        // changed. Status codes update the status text, WRITE and READ place a letter, count a
        // move and rescore, DEVICE_NAME stores and announces the peer's name, and TOAST shows text
        // sent by the service.
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                // Bluetooth status

                case MESSAGE_STATE_CHANGE:
                    if(D)
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);

                    // arg1 carries the service state, using the same numbers that sendMessage and
                    // onResume test; any other value leaves the status text unchanged.
                    switch(msg.arg1)
                    {
                        // connected
                        case 3:
                            // Uses the name saved by the MESSAGE_DEVICE_NAME case.
                            setStatus("Connected to " + mConnectedDeviceName);
                            break;

                        // connecting
                        case 2:
                            setStatus(R.string.title_connecting);
                            break;

                        // not connected
                        case 1:
                        // States 1 and 0 both show as not connected.
                        case 0:
                            setStatus(R.string.title_not_connected);
                            break;
                    }
                    break;

                // Handles a buffer in the same letter-newline-id format as incoming messages and
                // places the letter the same way, so a letter placed on this phone counts as a
                // move just like one received.
                case MESSAGE_WRITE:
                    // The whole array is decoded here, while the read case below stops at arg1
                    // bytes.
                    byte[] writeBuf = (byte[]) msg.obj;
                    // construct a string from the buffer
                    String writeMessage = new String(writeBuf);

                    // splitting the value to differentiate letter and cellID
                    // rdmsg[0] stores the letter
                    // rdmsg[1] stores cellID

                    rdmsg = writeMessage.split("\n");

                    // Layout Clicked
                    if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[0])
                    {
                        boardCell1.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[1])
                    {
                        boardCell2.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[2])
                    {
                        boardCell3.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[3])
                    {
                        boardCell4.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[4])
                    {
                        boardCell5.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[5])
                    {
                        boardCell6.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[6])
                    {
                        boardCell7.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[7])
                    {
                        boardCell8.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[8])
                    {
                        boardCell9.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[9])
                    {
                        boardCell10.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[10])
                    {
                        boardCell11.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[11])
                    {
                        boardCell12.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[12])
                    {
                        boardCell13.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[13])
                    {
                        boardCell14.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[14])
                    {
                        boardCell15.setText(rdmsg[0]);

                    }else
                    {
                        boardCell16.setText(rdmsg[0]);
                    }

                    // Each letter that lands is one move, counted alike on both phones, so the
                    // turn parity tells getWinnerNumber who placed the last letter.
                    turn++;

                    // Rescores after every placed letter; winner and the scores are updated
                    // inside.
                    generateStrings();

                    break;

                case MESSAGE_READ:
                    // arg1 is the count of valid bytes in the buffer, and decoding stops there.
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);

                    // splitting the value to differentiate letter and cellID
                    // rdmsg[0] stores the letter
                    // rdmsg[1] stores cellID

                    rdmsg = readMessage.split("\n");

                    // Drops a message with no newline or a non-numeric id before parseInt can
                    // throw, since an exception here would escape handleMessage. Example: "A"
                    // alone splits into one part and is ignored.
                    if(rdmsg.length < 2 || !isCellId(rdmsg[1]))
                    {
                        Log.w(TAG, "Ignoring malformed message");
                        break;
                    }

                    // Layout Clicked
                    if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[0])
                    {
                        boardCell1.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[1])
                    {
                        boardCell2.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[2])
                    {
                        boardCell3.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[3])
                    {
                        boardCell4.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[4])
                    {
                        boardCell5.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[5])
                    {
                        boardCell6.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[6])
                    {
                        boardCell7.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[7])
                    {
                        boardCell8.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[8])
                    {
                        boardCell9.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[9])
                    {
                        boardCell10.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[10])
                    {
                        boardCell11.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[11])
                    {
                        boardCell12.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[12])
                    {
                        boardCell13.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[13])
                    {
                        boardCell14.setText(rdmsg[0]);

                    }else if(Integer.parseInt(rdmsg[1]) == layoutIdsArray[14])
                    {
                        boardCell15.setText(rdmsg[0]);

                    }else
                    {
                        boardCell16.setText(rdmsg[0]);
                    }

                    // A received letter counts as a move too, so turn advances for letters from
                    // either phone.
                    turn++;
                    generateStrings();
                    break;

                // Saved for the "Connected to" status text that the state-change case shows.
                case MESSAGE_DEVICE_NAME:
                    // save the connected device's name
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    Toast.makeText(
                            getApplicationContext(),
                            "Connected to " + mConnectedDeviceName,
                            Toast.LENGTH_SHORT
                    ).show();
                    break;

                case MESSAGE_TOAST:
                    Toast.makeText(
                            getApplicationContext(),
                            msg.getData().getString(TOAST),
                            Toast.LENGTH_SHORT
                    ).show();
                    break;
            }
        }
    };

    /**
     * Handles the requests this activity starts for a result. A device picked in
     * DeviceListActivity is connected, securely or not depending on the request code, and a
     * cancelled pick does nothing. The Bluetooth enable request either sets up the session or, if
     * refused, closes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(D)
            Log.d(TAG, "onActivityResult " + resultCode);

        switch(requestCode)
        {
            case REQUEST_CONNECT_DEVICE_SECURE:
                // When DeviceListActivity returns with a device to connect
                if(resultCode == Activity.RESULT_OK)
                    connectDevice(data, true);
                break;

            case REQUEST_CONNECT_DEVICE_INSECURE:
                // When DeviceListActivity returns with a device to connect
                if(resultCode == Activity.RESULT_OK)
                    connectDevice(data, false);
                break;

            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns

                if(resultCode == Activity.RESULT_OK)
                    // Bluetooth is now enabled, so set up a chat session
                    setupChat();
                 else
                {
                    // User did not enable Bluetooth or an error occurred
                    Log.d(TAG, "BT not enabled");

                    Toast.makeText(
                            this,
                            R.string.bt_not_enabled_leaving,
                            Toast.LENGTH_SHORT
                    ).show();

                    // The game cannot run without Bluetooth, so a refusal ends the activity.
                    finish();
                }
        }
    }

    /**
     * Establish connection with other device

     * @param data   An {@link Intent} with {@link DeviceListActivity#EXTRA_DEVICE_ADDRESS} extra.
     * @param secure Socket Security type - Secure (true) , Insecure (false)
     */

    private void connectDevice(Intent data, boolean secure)
    {
        // Get the device MAC address

        String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

        // Get the BluetoothDevice object
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

        // Attempt to connect to the device
        mChatService.connect(device, secure);
    }
}
