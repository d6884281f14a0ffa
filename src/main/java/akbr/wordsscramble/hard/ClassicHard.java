/*
 * Runs a two-phone word game on a 6x6 grid of letter cells. Tapping an empty cell opens a
 * draggable letter popup; the picked letter goes into the cell and is sent over the Bluetooth chat
 * service as "letter\nlayoutId". Both the echo of a sent move and the peer's move come back
 * through mHandler into placeLetter, which fills the cell, counts the move and calls
 * generateStrings. That method rebuilds the board's 28 lines, and getWinnerNumber checks them
 * against the six-letter word list. The lifecycle drives the link: onStart enables Bluetooth or
 * calls setupChat, onResume starts an idle service and onDestroy stops it.
 */
package akbr.wordsscramble.hard;

import akbr.wordsscramble.bluetooth.ClassicMediumBluetoothChatService;
import akbr.wordsscramble.bluetooth.DeviceListActivity;
import akbr.wordsscramble.main.GameMode;
import akbr.wordsscramble.main.R;
import akbr.wordsscramble.settings.HardSettingsListener;
import akbr.wordsscramble.settings.HardTTTTheme;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The Classic game of ClassicMedium on a 6x6 board of six-letter words. The cells are held in
 * row-major arrays, index = row*6 + col.
 */
public class ClassicHard extends ActionBarActivity
{
	/**
	 * Every index formula uses SIZE, but the id arrays, the 28-entry lines array and the fixed
	 * indices 12 to 27 in generateStrings are all written for a board of 6.
	 */
	static final int SIZE = 6;

	TextView device, poptext, selectedCell, p1score, p2score, txthost, txtjoin;
	TextView[] cellTexts = new TextView[SIZE * SIZE];
	LinearLayout layout, boardLayout;
	ImageView host, join, close;
	ImageButton fabButton;
	LayoutInflater layoutInflater;
	View popupView, resetScore, settingsSelection;
	PopupWindow popupWindow;
	Button newgame;
	/**
	 * turn counts letters that landed through placeLetter; resetAll leaves it alone, so its parity
	 * carries over from earlier boards.
	 */
	int lastLayoutId, turn, score1, score2;
	int gameturn;
	/**
	 * 0 means play goes on, 1 or 2 is the player who formed a word, and -1 is a draw on a full
	 * board.
	 */
	int winner;
	String wordformed;
	Toolbar toolbar;
	String msg;
	/**
	 * lines holds the 28 readings built by generateStrings, repository holds the word list split
	 * on newlines, and parts holds the last message that placeLetter split.
	 */
	String[] lines, repository, parts;
	String list;
	Animation hostAnimation, joinAnimation;
	Dialog dialog;
	/**
	 * Only readsix uses these, to buffer the raw word resource.
	 */
	ByteArrayOutputStream wordBytes;
	InputStream rawInput;
	/**
	 * Static and refilled by each instance's init; entry i is the layout of cellTexts[i], which
	 * lets placeLetter map a received id back to a cell.
	 */
	static int[] layoutIdsArray;

	// The popup's letters, A to Z
	static final int[] letterIdsArray = { R.id.letter_0_0, R.id.letter_0_1, R.id.letter_0_2, R.id.letter_0_3, R.id.letter_0_4, R.id.letter_1_0, R.id.letter_1_1, R.id.letter_1_2,
			R.id.letter_1_3, R.id.letter_1_4, R.id.letter_2_0, R.id.letter_2_1, R.id.letter_2_2, R.id.letter_2_3, R.id.letter_2_4, R.id.letter_3_0, R.id.letter_3_1, R.id.letter_3_2,
			R.id.letter_3_3, R.id.letter_3_4, R.id.letter_4_0, R.id.letter_4_1, R.id.letter_4_2, R.id.letter_4_3, R.id.letter_4_4, R.id.letter_5_0 };

	private static final String TAG = "ClassicHard";
	private static final boolean D = true;

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	/**
	 * The join button uses this code, so its connection goes through an insecure socket.
	 */
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private static final int REQUEST_ENABLE_BT = 3;

	/**
	 * Set by MESSAGE_DEVICE_NAME, which the service sends just before its change to state 3, so
	 * the "Connected to" status can show the name.
	 */
	private String mConnectedDeviceName = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Stays null until setupChat runs. sendMessage does not check for null, but it is reached only
	 * from popup listeners that setupChat installs in the same call.
	 */
	private ClassicMediumBluetoothChatService mChatService = null;

	/**
	 * Built during construction on the main thread, so messages from the service's threads run on
	 * that thread and can touch the views.
	 */
	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MESSAGE_STATE_CHANGE:
					if (D)
						Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
					// arg1 is the state that the service's setState passed: 0 idle, 1 listening, 2
					// connecting, 3 connected.
					switch (msg.arg1)
					{
						case 3: // connected
							setStatus("Connected to " + mConnectedDeviceName);
							break;
						case 2: // connecting
							setStatus(R.string.title_connecting);
							break;
						case 1: // listening
						case 0: // idle
							setStatus(R.string.title_not_connected);
							break;
					}
					break;
				case MESSAGE_WRITE:
					// The sender's own move comes back here, so it lands and scores as the
					// peer's move does.
					placeLetter(new String((byte[]) msg.obj));
					break;
				case MESSAGE_READ:
					// arg1 is the read's byte count, and the service already copies exactly that
					// many bytes, so the bound matches the array.
					placeLetter(new String((byte[]) msg.obj, 0, msg.arg1));
					break;
				case MESSAGE_DEVICE_NAME:
					mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
					Toast.makeText(getApplicationContext(), "Connected to " + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
					break;
				case MESSAGE_TOAST:
					Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * Puts the letter of a "letter\nlayoutId" message in its cell, counts the move and scores the
	 * board. A malformed message is dropped; an id of no cell lands in the last cell, as on the
	 * Medium board.
	 */
	private void placeLetter(String message)
	{
		// A message of a letter, a newline and a cell layout id splits into exactly two parts.
		parts = message.split("\n");
		if (!isCellMessage(parts))
			return;
		int i = 0;
		// The search stops at index SIZE*SIZE-1, so i stays within 0 to 35; the id of the third
		// cell stops it at i = 2. parts[1] is parsed again on each comparison.
		while (i < SIZE * SIZE - 1 && layoutIdsArray[i] != Integer.parseInt(parts[1]))
			i++;
		cellTexts[i].setText(parts[0]);

		// Each letter that lands is one move, counted alike on both phones.
		turn++;
		// Each valid message rescans the whole board for words.
		generateStrings();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (D)
			Log.e(TAG, "+++ ON CREATE +++");

		setContentView(R.layout.activity_classic_hard);
		LayoutInflater inflater = getLayoutInflater();
		getWindow().addContentView(inflater.inflate(R.layout.fab_layout, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// init must run first because it fills cellTexts, which resetAll clears, and it binds
		// toolbar before setSupportActionBar.
		init();
		resetAll();
		// The Arcade and Ultra subclasses override setTheme, and their onCreate sets the subtitle
		// after this one returns, which replaces the one set here.
		setTheme();

		fabButton = (ImageButton) findViewById(R.id.fab_image_button);
		fabButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showCustomDialog();
				// The fab stays hidden while the dialog is up; the cancel and close handlers show
				// it again.
				fabButton.setVisibility(View.GONE);
			}
		});

		setSupportActionBar(toolbar);
		toolbar.setLogo(R.drawable.action_bar_logo);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setSubtitle("Classic-Hard Mode");
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent igo = new Intent(ClassicHard.this, GameMode.class);
				startActivity(igo);
			}
		});

		settingsSelection.setOnClickListener(new HardSettingsListener());

		newgame.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// New Game clears only the cells, wordformed and winner; the scores and turn stay.
				resetAll();
			}
		});

		resetScore.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Only the scores reset; the board is left as it is.
				score1 = 0;
				score2 = 0;
				p1score.setText("Player 1 : " + 0);
				p2score.setText("Player 2 : " + 0);
			}
		});

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// When finish() is called from onCreate, Android skips onStart and onResume and goes to
		// onDestroy, where mChatService is still null and so is skipped.
		if (mBluetoothAdapter == null)
		{
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
	}

	private void setAlphaForView(View v, float alpha)
	{
		// Equal start and end alpha, with no duration and fillAfter, leaves the view drawn at that
		// alpha until another animation replaces it.
		AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		animation.setDuration(0);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	public void showCustomDialog()
	{
		setAlphaForView(boardLayout, 0.5f);

		dialog = new Dialog(this, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.fab_dialog);
		// The back key cancels the dialog; that restores the board as the close icon does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface d)
			{
				setAlphaForView(boardLayout, 1.0f);
				fabButton.setVisibility(View.VISIBLE);
			}
		});

		host = (ImageView) dialog.findViewById(R.id.HOST);
		// Each view gets its own loaded animation; the field keeps only the last one loaded.
		hostAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.host_join_animation);
		host.startAnimation(hostAnimation);
		txthost = (TextView) dialog.findViewById(R.id.TXTHOST);
		hostAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.falling_y_animation);
		txthost.startAnimation(hostAnimation);

		join = (ImageView) dialog.findViewById(R.id.JOIN);
		joinAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.host_join_animation);
		join.startAnimation(joinAnimation);
		txtjoin = (TextView) dialog.findViewById(R.id.TXTJOIN);
		joinAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.falling_y_animation);
		txtjoin.startAnimation(joinAnimation);

		dialog.show();

		host.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Hosting only asks for discoverability; onResume has already started the service
				// listening.
				ensureDiscoverable();
				Toast.makeText(getApplicationContext(), "Server Created...", Toast.LENGTH_SHORT).show();
			}
		});

		join.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent serverIntent = new Intent(ClassicHard.this, DeviceListActivity.class);
				// The picked device's address comes back through onActivityResult under this
				// request code.
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_INSECURE);
			}
		});

		close = (ImageView) dialog.findViewById(R.id.CLOSE);
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// dismiss does not fire the cancel listener, so close repeats the restore steps
				// itself.
				dialog.dismiss();
				setAlphaForView(boardLayout, 1.0f);
				fabButton.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (D)
			Log.e(TAG, "++ ON START ++");

		// onStart runs on each return to the screen; the null check keeps setupChat to one run,
		// and if Bluetooth is off, setupChat runs from onActivityResult instead.
		if (!mBluetoothAdapter.isEnabled())
		{
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}
		else
		{
			if (mChatService == null)
				setupChat();
		}
	}

	@Override
	public synchronized void onResume()
	{
		super.onResume();
		if (D)
			Log.e(TAG, "+ ON RESUME +");

		// onActivityResult runs before onResume, so after the user turns Bluetooth on, the service
		// that setupChat just made is started here.
		if (mChatService != null)
		{
			// Restart the service if it is idle
			if (mChatService.getState() == 0)
				mChatService.start();
		}
	}

	void setTheme()
	{
		HardTTTTheme theme = HardTTTTheme.getInstance();
		theme.setTheme(this, "Classic");
	}

	private void init()
	{
		// Row-major: ll_R_C sits at index R*6+C.
		layoutIdsArray = new int[] { R.id.ll_0_0, R.id.ll_0_1, R.id.ll_0_2, R.id.ll_0_3, R.id.ll_0_4, R.id.ll_0_5, R.id.ll_1_0, R.id.ll_1_1, R.id.ll_1_2, R.id.ll_1_3, R.id.ll_1_4,
				R.id.ll_1_5, R.id.ll_2_0, R.id.ll_2_1, R.id.ll_2_2, R.id.ll_2_3, R.id.ll_2_4, R.id.ll_2_5, R.id.ll_3_0, R.id.ll_3_1, R.id.ll_3_2, R.id.ll_3_3, R.id.ll_3_4, R.id.ll_3_5,
				R.id.ll_4_0, R.id.ll_4_1, R.id.ll_4_2, R.id.ll_4_3, R.id.ll_4_4, R.id.ll_4_5, R.id.ll_5_0, R.id.ll_5_1, R.id.ll_5_2, R.id.ll_5_3, R.id.ll_5_4, R.id.ll_5_5 };
		boardLayout = (LinearLayout) findViewById(R.id.LAYOUT);
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		// Each cell layout holds its textView_R_C as its only child.
		for (int i = 0; i < SIZE * SIZE; i++)
			cellTexts[i] = (TextView) ((LinearLayout) findViewById(layoutIdsArray[i])).getChildAt(0);

		device = (TextView) findViewById(R.id.DEVICE);
		p1score = (TextView) findViewById(R.id.PLAYER1);
		p2score = (TextView) findViewById(R.id.PLAYER2);
		newgame = (Button) findViewById(R.id.NEW_GAME);
		resetScore = findViewById(R.id.reset_score_button);
		settingsSelection = findViewById(R.id.settings_selection);

		// Only init sets gameturn; with it at 0, getWinnerNumber names player 2 when turn is even.
		turn = 0;
		gameturn = 0;
		score1 = 0;
		score2 = 0;
		wordformed = "";

		// 28 lines: 14 read forward and the same 14 reversed.
		lines = new String[28];
		list = readsix();
		repository = list.split("\n");
	}

	private String readsix()
	{
		// On an IOException the bytes read so far are still returned; toString decodes them with
		// the platform's default charset.
		rawInput = getResources().openRawResource(R.raw.sixwords);
		wordBytes = new ByteArrayOutputStream();

		try
		{
			for (int i = rawInput.read(); i != -1; i = rawInput.read())
			{
				wordBytes.write(i);
			}
			rawInput.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return wordBytes.toString();
	}

	public void resetAll()
	{
		for (TextView cell : cellTexts)
			cell.setText("");
		// With winner back at 0, generateStrings scores again on the new board.
		wordformed = "";
		winner = 0;
	}

	/**
	 * The SIZE cells from index start on, step apart, as one string.
	 */
	private String lineOf(int start, int step)
	{
		// Empty cells add nothing, so a line with a gap is shorter than SIZE; a row with one empty
		// cell gives five characters, which getWinnerNumber skips.
		String line = "";
		for (int k = 0; k < SIZE; k++)
			line += cellTexts[start + k * step].getText().toString();
		return line;
	}

	public void generateStrings()
	{
		// Rows 0 to 5 left to right, columns 6 to 11 top to bottom, the diagonals 12 (from
		// top-left) and 13 (from bottom-left), and the same fourteen read backwards, 14 to 27.
		for (int i = 0; i < SIZE; i++)
		{
			// Row 2 is cells 12 to 17; column 2 is cells 2, 8, 14, 20, 26 and 32.
			lines[i] = lineOf(i * SIZE, 1);
			lines[SIZE + i] = lineOf(i, SIZE);
		}
		// Step 7 gives cells 0, 7, 14, 21, 28 and 35.
		lines[12] = lineOf(0, SIZE + 1);
		// Starting at 30 with step -5 gives cells 30, 25, 20, 15, 10 and 5.
		lines[13] = lineOf(SIZE * (SIZE - 1), 1 - SIZE);
		for (int i = 0; i < 14; i++)
			lines[14 + i] = new StringBuilder(lines[i]).reverse().toString();

		// A word wins the game: once a player has won, later letters on the same board score
		// nothing until New Game clears it.
		if (winner == 1 || winner == 2)
			return;

		winner = getWinnerNumber();
		if (winner == 1)
		{
			Toast.makeText(getApplicationContext(), "Player 1 Wins", Toast.LENGTH_SHORT).show();
			score1++;
			p1score.setText("Player 1 : " + score1);
		}
		else if (winner == 2)
		{
			Toast.makeText(getApplicationContext(), "Player 2 Wins", Toast.LENGTH_SHORT).show();
			score2++;
			p2score.setText("Player 2 : " + score2);
		}
		else if (winner == -1)
		{
			Toast.makeText(getApplicationContext(), "D  R  A  W", Toast.LENGTH_SHORT).show();
			// A draw leaves both scores as they are and only rewrites the labels.
			p1score.setText("Player 1 : " + score1);
			p2score.setText("Player 2 : " + score2);
		}
		// wordformed is cleared after each scoring pass, so it holds a word only during that pass.
		wordformed = "";
	}

	public int getWinnerNumber()
	{
		// A line counts when its six cells are filled and it is a word of the list; the winner
		// follows parity as on the Medium board: 2 when turn and gameturn agree, else 1.
		for (int i = 0; i < repository.length; i++)
		{
			// Words are the outer loop, so when two lines form words, the one whose entry comes
			// first in the list is reported.
			for (int j = 0; j < lines.length; j++)
			{
				// contains is a substring test, so an entry longer than six characters, such as
				// one ending in a carriage return, still matches. The reversed lines mean a word
				// read backwards wins too.
				if (lines[j].length() == SIZE && repository[i].contains(lines[j]))
				{
					wordformed = lines[j];
					Toast.makeText(getApplicationContext(), "WoRd FoRmEd CoRrEcTlY\nAnd the word is: \n" + wordformed, Toast.LENGTH_SHORT).show();
					// With turn 5 and gameturn 0 the sum is odd, so player 1 wins; with turn 6,
					// player 2.
					return (turn + gameturn) % 2 == 0 ? 2 : 1;
				}
			}
		}
		// With no word found, a full board is a draw (-1); an empty cell means play continues (0).
		for (TextView cell : cellTexts)
			if (cell.getText().toString().equals(""))
				return 0;
		// Reached only when no line is a word and no cell is empty.
		return -1;
	}

	private void setupChat()
	{
		Log.d(TAG, "setupChat()");

		View.OnClickListener layoutListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// One letter popup at a time: a tap on any cell closes the one still open, so a
				// letter always goes to the cell that its popup was opened for.
				if (popupWindow != null)
					popupWindow.dismiss();

				// Saved in fields so that the letter listener writes to the cell of the latest tap
				// and sends its id.
				layout = (LinearLayout) v;
				lastLayoutId = v.getId();
				selectedCell = (TextView) layout.getChildAt(0);

				// A filled cell ignores taps.
				if (!selectedCell.getText().toString().equals(""))
					return;

				layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				popupView = layoutInflater.inflate(R.layout.popup_menu, null);
				popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The popup shows below the tapped cell, shifted 50 px right and 30 px up.
				popupWindow.showAsDropDown(layout, 50, -30);

				// Dragging moves the popup so that the point grabbed follows the finger.
				popupView.setOnTouchListener(new View.OnTouchListener()
				{
					// The touch point inside the popup at the press. A press at (20,10), with the
					// finger later at raw (300,400), moves the popup to (280,390).
					int orgX, orgY;

					public boolean onTouch(View v, MotionEvent event)
					{
						switch (event.getAction())
						{
							case MotionEvent.ACTION_DOWN:
								orgX = (int) event.getX();
								orgY = (int) event.getY();
								break;
							case MotionEvent.ACTION_MOVE:
								popupWindow.update((int) event.getRawX() - orgX, (int) event.getRawY() - orgY, -1, -1, true);
								break;
						}
						return true;
					}
				});

				View.OnClickListener textViewListener = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						poptext = (TextView) v;
						msg = poptext.getText().toString();
						// The cell keeps the letter even when no connection is up to send it.
						selectedCell.setText(msg);
						// When connected, write echoes the move as MESSAGE_WRITE, and placeLetter
						// then sets the same letter again, counts the turn and scores. When not
						// connected, no turn is counted and nothing is scored.
						Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_LONG).show();

						// A letter K becomes K, a newline and the cell's layout id, the form that
						// placeLetter parses.
						msg += "\n" + lastLayoutId;

						sendMessage(msg);

						popupWindow.dismiss();
					}
				};
				// All 26 letter views share one listener, which reads the letter from the tapped
				// view's text.
				for (int id : letterIdsArray)
					popupView.findViewById(id).setOnClickListener(textViewListener);

				// Reassigns the same close field that showCustomDialog uses for the dialog's close
				// icon.
				close = (ImageView) popupView.findViewById(R.id.CLOSE);
				close.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						popupWindow.dismiss();
					}
				});
			}
		};
		// Cells take taps only once setupChat has run, which needs Bluetooth to be on.
		for (int id : layoutIdsArray)
			findViewById(id).setOnClickListener(layoutListener);

		// The service listens only after start(), which onResume calls while its state is 0.
		mChatService = new ClassicMediumBluetoothChatService(this, mHandler);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// stop cancels the service's threads and sets state 0.
		if (mChatService != null)
			mChatService.stop();
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");
	}

	private void ensureDiscoverable()
	{
		if (D)
			Log.d(TAG, "ensure discoverable");
		// When the phone is already discoverable, no prompt is shown; otherwise the request asks
		// for 300 seconds.
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
		{
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	private void sendMessage(String message)
	{
		// Only send while the chat service is connected
		if (mChatService.getState() != 3)
		{
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
			return;
		}
		// The service also drops writes when not connected. The messages built here always hold at
		// least a newline and an id, so this check passes.
		if (message.length() > 0)
			mChatService.write(message.getBytes());
	}

	/**
	 * The status goes in the DEVICE text view, not the toolbar.
	 */
	private final void setStatus(int resId)
	{
		device.setText(resId);
	}

	private final void setStatus(CharSequence subTitle)
	{
		device.setText(subTitle);
	}

	/**
	 * A cell message needs at least two parts, and the second must parse as an int.
	 */
	private static boolean isCellMessage(String[] parts)
	{
		// A lone letter with no id gives one part and is dropped.
		if (parts.length < 2)
			return false;
		try
		{
			Integer.parseInt(parts[1]);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (D)
			Log.d(TAG, "onActivityResult " + resultCode);
		// With no default branch, other request codes are ignored.
		switch (requestCode)
		{
			case REQUEST_CONNECT_DEVICE_SECURE:
				if (resultCode == Activity.RESULT_OK)
					connectDevice(data, true);
				break;
			case REQUEST_CONNECT_DEVICE_INSECURE:
				if (resultCode == Activity.RESULT_OK)
					connectDevice(data, false);
				break;
			case REQUEST_ENABLE_BT:
				if (resultCode == Activity.RESULT_OK)
					setupChat();
				else
				{
					Log.d(TAG, "BT not enabled");
					Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
					finish();
				}
		}
	}

	private void connectDevice(Intent data, boolean secure)
	{
		// The address is the last 17 characters of the row picked in DeviceListActivity.
		String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// connect drops any running connection, moves to state 2, and reaches 3 through the
		// service's connected step.
		mChatService.connect(device, secure);
	}
}
