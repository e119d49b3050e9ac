/*
 * Shows a scrollable three-column grid of wearable items over an avatar built from four layered
 * slots, one slot per item type, and lets the player buy, equip or unlock items. Mode 0 items cost
 * coins; mode 1 items unlock once their stored count reaches the cost, and a tap below that count
 * starts a rewarded video. Each frame, update routes touches to the room or dialog handler
 * according to the static state, and present draws the grid, avatar and any overlay. Coins,
 * per-item states and slot choices persist as Base64 strings in shared preferences through
 * saveProgress and loadProgress.
 */
package ir.rentavik.soltaneGhalbha;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Pixmap;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.TouchEvent;
import ir.rentavik.framework.implementation.AndroidGame;

import java.util.ArrayList;
import java.util.List;

public class CollectionScreen extends Screen {
	Graphics g;
	boolean exitRequested;

	String alternateText;

	PathMover scroller;

	float scale = AndroidGame.scaleX;
	int backgroundColor;
	int shadowColor;
	int textColor;
	int panelColor;
	int highlightColor;
	int overlayColor;
	/**
	 * title, selectedItem, selectedSlot, dialogMode and state are static, so they are shared by
	 * every instance and outlive a single screen; code outside this class can set them before the
	 * dialog state is entered.
	 */
	static String title;
	String instructionsText;
	static int selectedItem;
	static int selectedSlot;
	Paint paint;
	static int dialogMode;
	/**
	 * This initial value is applied only when the class loads; a newly created screen keeps
	 * whatever state the previous one left.
	 */
	static GameState2 state = GameState2.ROOM;

	float itemScale;
	int itemPadding;
	float touchStartY = 220;
	float touchStartX;

	int column;
	int row;
	String chapterPrefix = "مراحل فصل ";

	/**
	 * Parallel to itemNames and itemStates by index; "115" parses to type 1 (the avatar slot),
	 * mode 1 and cost 5.
	 */
	String itemCodes[] = { 
			"00300", "115", "00500", "3115", "002500", 
			"2110", "2110", "304000", "002500", "305000", 
			"304000", "10100", "305000", "10300", "00700" };
		
	String itemNames[] = {
			"کلاه فرنگی", "عینک دودی آرتیستی",
			"روسری قاجاری", "لباس بختیاری", "کلاه آنتیک",
			"سبیل آقا مشتی", "لب سرخابی", "لباس بچگی ننه بزرگ",
			"کلاه کلانتر محل", "تیپ دهه شصت", "لباس تیم بارسلونا" ,
			"عینک گرد", "لباس مجلسی", "عینک خانم معلم", "کلاه قاجاری"};
	
	/**
	 * For mode 0 items, 1 means owned; for mode 1 items, the value is the count compared with the
	 * cost, shown as "count/cost".
	 */
	int[] itemStates = new int[15];

	/**
	 * Indexed by item type, so each of the four avatar layers holds at most one item.
	 */
	Pixmap[] selectedImages = new Pixmap[4];
	// 200 marks an empty slot
	int[] slotItems = { 200, 200, 200, 200 };
	private ArrayList<CollectionItem> items = new ArrayList<CollectionItem>();

	public CollectionScreen(Game game) {
		super(game);

		g = game.getGraphics();

		highlightColor = Color.argb(255, 238, 226, 123);
		panelColor = Color.rgb(193, 184, 148);
		textColor = Color.rgb(84, 53, 22);
		shadowColor = Color.argb(128, 0, 0, 0);
		backgroundColor = Color.rgb(221, 208, 172);
		overlayColor = Color.argb(128, 255, 255, 255);
		instructionsText = "1.دکمه «بگذار در اینستاگرام» را لمس کنید \n \n"
				+ "2.از میان گزینه ها اینستاگرام را انتخاب نمایید  \n \n"
				+ "3.هنگام قرار دادن عکس، در متن عنوان حتما  \n #نمونه\n"
				+ " را بنویسید \n \n"
				+ "4.در قسمت تنظیمات اینستاگرام گزینه\n"
				+ " private account " + "\nرا پیدا کنید و دکمه کشویی مقابل آن را لمس\n"
				+ "کنید " + " حساب اینستاگرام شما عمومی میشود \n \n"
				+ " 5.در قرعه کشی شرکت داده می شوید ";
		alternateText = "روش دیگر : \n \n "
				+ "عکس را از طریق دکمه «بگذار در اینستاگرام» و \n "
				+ "انتخاب تلگرام برای ما ارسال کنید"
				+ "\n آی دی تلگرام :examplestudio@ ";

		// Must run before the slot images below, which read the slot items it loads.
		loadProgress();

		// A stored slot value is an item index into Assets.effectCache, the same index used for
		// itemCodes.
		if (slotItems[0] != 200) {
			selectedImages[0] = Assets.effectCache[slotItems[0]];
		}
		if (slotItems[1] != 200) {
			selectedImages[1] = Assets.effectCache[slotItems[1]];
		}
		if (slotItems[2] != 200) {
			selectedImages[2] = Assets.effectCache[slotItems[2]];
		}
		if (slotItems[3] != 200) {
			selectedImages[3] = Assets.effectCache[slotItems[3]];
		}

		// Supplies the grid's vertical offset through getY, which every grid row position adds.
		scroller = new PathMover(0, 920, 0, 920, 0, 1);
		System.out.println("items.length" + itemCodes.length);

		// Builds one CollectionItem per code, so items, itemNames, itemStates and effectCache must
		// all cover the same indexes.
		for (int i = 0; i < itemCodes.length; i++) {

			CollectionItem itm = new CollectionItem(this, i);

			items.add(itm);
		}
		System.out.println("itemArraySize" + items.size());

		paint = new Paint();
		paint.setTextSize(35 * scale);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Assets.typeface);
	}

	/**
	 * Encodes with the platform's default charset; decodeBase64 reverses it with the same charset.
	 */
	public static String encodeBase64(String val) {
		return Base64.encodeToString(val.getBytes(), Base64.DEFAULT);
	}

	/**
	 * Dims the screen, then draws a framed panel with the title; dialogMode selects the buttons,
	 * one centred button for modes 1 and 4 and two buttons for mode 2.
	 */
	private void drawDialog(Graphics g) {
		g.clear(155, 0, 0, 0);
		g.fillRoundRect(0, 425, 720, 350, 5, 5, Color.BLACK);
		g.fillRoundRect(10, 435, 700, 330, 5, 5, backgroundColor);
		
		g.drawPixmap(Assets.selectImage, 210, 285);
		paint.setTextSize(50 * scale);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		if(dialogMode==4)g.fillRoundRect(195,490,320,50,5,5,overlayColor);
		g.drawMultilineText(title, 360, 525, paint);
		if (dialogMode == 1||dialogMode==4) {// conformation  
			g.drawPixmap(Assets.arrowImage, 265, 675);
			g.drawText("خب", 360, 710, paint);
		}
		if (dialogMode == 2) {

			g.drawPixmap(Assets.arrowImage, 155, 675);
			g.drawText("خب", 250,712, paint);
			g.drawPixmap(Assets.arrowImage, 345, 675);
			g.drawText("فروشگاه", 440, 715, paint);
		}

	}

	/**
	 * Acts only on finger lifts; each branch tests a button rectangle together with dialogMode, so
	 * the same rectangle means different things per mode.
	 */
	private void handleDialogInput(List<TouchEvent> touchEvents) {
	
		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			TouchEvent event = touchEvents.get(i);
			if (event.type != TouchEvent.TOUCH_UP)
				continue;

			if (isTouchIn(event, 295, 670, 130, 70) && dialogMode == 4) {// conformation 
				Assets.clickSound.play(1);
				state = GameState2.ROOM;
				
				// Re-reads stored progress before the check, so the comparison uses the saved
				// count for selectedItem rather than the in-memory one.
				loadProgress();
				if (itemStates[selectedItem] >= items.get(selectedItem)
						.getCost()) {
					
					Assets.buySound.play(1);
					// Equips into selectedSlot, which the grid tap set from the item type before
					// the dialog was entered.
					selectedImages[selectedSlot] = Assets.effectCache[selectedItem];
					slotItems[selectedSlot] = selectedItem;
					saveProgress();
				}

			}
			
			if (isTouchIn(event, 295, 670, 130, 70) && dialogMode == 1) {// conformation 
				Assets.clickSound.play(1);
				state = GameState2.ROOM;
			}

			// Releases assets and switches to the loading screen; the return stops the loop
			// because fields are now null.
			if (isTouchIn(event, 375, 670, 130, 70) && dialogMode == 2) {

				releaseAssets();
				Assets.clickSound.play(1);
				DialogScreen.option = 1;
				AssetLoadScreen.stage = 5;
				game.setScreen(new AssetLoadScreen(game));
				return;
			}

			if (isTouchIn(event, 185, 670, 130, 70) && dialogMode == 2) {
				Assets.clickSound.play(1);
				state = GameState2.ROOM;
				continue;
			}

		}

	}

	/**
	 * Handles the room view: vertical drags scroll the grid, and a finger lift that ends no drag
	 * is treated as a tap on a button or a grid cell.
	 */
	private void updateRoom(List<TouchEvent> touchEvents, float deltaTime) {

		scroller.bounceStep(900);

		int len = touchEvents.size();

		for (int i = 0; i < len; i++) {
			TouchEvent event = touchEvents.get(i);

			// Every press records the start point and re-enables the scroller, so a tap after a
			// drag is again accepted as a tap.
			if (event.type == TouchEvent.TOUCH_DOWN) {
				if (isTouchIn(event, 0, 0, 720, 1280)) {
					touchStartX = event.x;
					touchStartY = event.y;
					scroller.setEnabled(true);
				}
			}
			if (event.type == TouchEvent.TOUCH_DRAGGED) {

				// Only drags inside the grid area, from y 850 down, can scroll.
				if (isTouchIn(event, 0, 850, 720, 500)) {

					float touchX = event.x;
					float touchY = event.y;
					float swipeLengthX = touchX - touchStartX;
					float swipeLengthY = touchY - touchStartY;
					double vectorLength = Math.sqrt((touchX - touchStartX)
							* (touchX - touchStartX)
							+ (touchStartY - touchY)
							* (touchStartY - touchY));
					// Caps the scroll step at 15 per event; a 30-pixel drag moves the grid by only
					// 15.
					if (vectorLength > 15) {
						vectorLength = 15;
					}
					// only mostly vertical drags scroll the grid
					if (Math.abs(swipeLengthY) < 5.0f) {
					} else if (Math.abs(swipeLengthX) > Math
							.abs(swipeLengthY)) {
					} else if (swipeLengthY > 0.0f) {

						// Disabling the scroller marks this gesture as a drag, and replacing the
						// type with 4 keeps the event from matching any type checked later.
						scroller.setStepY((int) vectorLength);
						scroller.setEnabled(false);
						event.type = 4;

					} else if (swipeLengthY <= 0.0f) {
						scroller.setStepY(-(int) vectorLength);
						scroller.setEnabled(false);
						event.type = 4;
					}
					// Moving the start point to the current position makes each step relative to
					// the previous event, not to the first press.
					touchStartX = touchX;
					touchStartY = touchY;
				}

			}
			if (event.type == TouchEvent.TOUCH_UP) {

				// A lift that ends a drag only re-enables the scroller and is not handled as a
				// tap.
				if (!scroller.isEnabled()) {
					scroller.setEnabled(true);
				} else {
					
					if (isTouchIn(event, 580, 0, 150, 170)) {
						Assets.clickSound.play(1);
						state = GameState2.HELP;
					}
					if (isTouchIn(event, 100,660, 330, 100)) {
						
						Assets.helpSound.play(1);
						game.share("دارم روی استایل بچم کار میکنم، بنظرت تا الان چطوره؟شیک ترین بچه دنیا در #سلطان_قلبها\n #نمونه");
					}
					// Clears the avatar images and writes the empty-slot marker for all four slot
					// keys in one commit.
					if (isTouchIn(event, 460, 660, 100, 100)) {//cancel
						Assets.clickSound.play(1);
						
						selectedImages[0] = null;
						selectedImages[1] = null;
						selectedImages[2] = null;
						selectedImages[3] = null;

						SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();

						for (int j = 0; j < slotItems.length; j++)
						{
							editor.putString("lststl" + j, encodeBase64(String.valueOf(200)));
						}
						editor.commit();
						
					}
					// Top-left button leaves through the loading screen with the same settings as
					// the dialog's mode 2 button, returning at once after releaseAssets.
					if(isTouchIn(event,10,10,260,70)){
						Assets.clickSound.play(1);
						releaseAssets();
						DialogScreen. option = 1;
						AssetLoadScreen.stage = 5;
						game.setScreen(new AssetLoadScreen(game));
						return;
					}
					
					
					if (isTouchIn(event, 0, 880, 720, 415)) {
						column = 0;
						row = 0;

						// Repeats present's layout to find the tapped cell: item 4 is row 1,
						// column 1, at x 260 and y 250 plus the scroll offset.
						for (int j = 0; j < items.size(); j++) {

							if (j % 3 == 0 && j != 0) {
								row++;
								column = 0;
							}

							int tx = column * 230 + 30;
							int ty = row * 250 + scroller.getY();

							if (isTouchIn(event, tx, ty, 198, 234)) {

								// The item type picks the avatar layer, so tapping a type 2 item
								// replaces whatever layer 2 showed.
								selectedSlot = items.get(j).getType();
								if (items.get(j).getMode() == 0) {

									// An owned mode 0 item is equipped with no charge; otherwise
									// it is bought only if coins cover the cost.
									if (itemStates[j] == 1) {
										Assets.clickSound.play(1);
										selectedImages[selectedSlot] = Assets.effectCache[j];
										slotItems[selectedSlot] = j;
										selectedItem = j;
										saveProgress();
									} else {
										if (GameActivity.coins >= items.get(j)
												.getCost()) {
											Assets.buySound.play(1);
											selectedImages[selectedSlot] = Assets.effectCache[j];
											slotItems[selectedSlot] = j;
											itemStates[j] = 1;
											// Coins drop by the cost, and saveProgress then stores
											// coins, this item's state and the slot in one commit.
											GameActivity.coins = GameActivity.coins
													- items.get(j).getCost();
											selectedItem = j;
											saveProgress();
										} else { 
											Assets.wrongSound.play(1);
										}
									}

								} else if (items.get(j).getMode() == 1) {
									
									// Mode 1 items equip only after their count reaches the cost;
									// below it, selectedItem is recorded and a rewarded video is
									// requested.
									Assets.clickSound.play(1);
									if (itemStates[j] >= items.get(j).getCost()) {
										selectedImages[selectedSlot] = Assets.effectCache[j];
										slotItems[selectedSlot] = j;
										selectedItem = j;
										saveProgress();
									} else {
										selectedItem = j;
										game.showRewardedVideo(1);
									}

								}
							}

							column++;
						}
					}
					
					// Marks the lift as consumed after all checks, so no later check in this pass
					// sees it as a lift.
					event.type = 4;
				}

			}
		}

		// Set by onBackPressed; handled after the touch loop so the current events finish first.
		if (exitRequested) {
			releaseAssets();
			AssetLoadScreen.stage = 1;
			game.setScreen(new AssetLoadScreen(game));
		}

	}

	/**
	 * Bounds are strict on both sides: with x 295 and width 130, only x from 296 through 423
	 * matches.
	 */
	private boolean isTouchIn(TouchEvent event, int x, int y, int width,
			int height) {

		return event.x > x && event.x < x + width - 1 && event.y > y
				&& event.y < y + height - 1;

	}

	/**
	 * Base64.decode throws on malformed input, so a bad stored value fails loadProgress.
	 */
	public static String decodeBase64(String code) {
		return new String(Base64.decode(code, Base64.DEFAULT));
	}

	/**
	 * Draws the help overlay: the numbered steps on the white panel and the alternative text in
	 * the grey band.
	 */
	private void drawHelp(Graphics g) {
		g.clear(155, 0, 0, 0); 
		g.fillRoundRect(10, 50, 700, 1200, 7, 7, Color.WHITE);
		g.fillRoundRect(15, 900, 690, 100, 7, 7, Color.LTGRAY);
		paint.setTextSize(50 * scale);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.RIGHT);
		g.drawMultilineText(instructionsText, 680, 200, paint);
		g.drawMultilineText(alternateText, 680, 955, paint);

	}

	/**
	 * Nulls this screen's references and shared images so they can be reclaimed; each caller
	 * switches screen right after, since present and update would then hit nulls.
	 */
	private void releaseAssets(){
		g = null;
		paint = null;
		scroller = null;
		selectedImages[0] = null;
		selectedImages[1] = null;
		selectedImages[2] = null;
		selectedImages[3] = null;
		items = null;
		Assets.panelImage = null;
		Assets.headerImage = null;
		Assets.itemFrame = null;
		Assets.videoIcon = null;
		Assets.lockImage = null;
		Assets.checkImage = null;
		Assets.selectImage = null;
		Assets.arrowImage = null;	
		// Clears every cached item image, so the next screen using the cache must reload it.
		for(int i=0;i<Assets.effectCache.length;i++){
			Assets.effectCache[i]=null;
		}
		System.gc();
	}
	
	
	
	@Override
	public void pause() {
		Assets.babyRoomMusic.pause();
	}
	
	/**
	 * The scroller advances every frame in any state, while input goes only to the handler for the
	 * current state.
	 */
	@Override
	public void update(float deltaTime) {
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		scroller.moveTowardTarget();
		if (state == GameState2.ROOM)
			updateRoom(touchEvents, deltaTime);
		if (state == GameState2.DIALGSTATE)
			handleDialogInput(touchEvents);
	}
 
	@Override
	public void resume() {Assets.babyRoomMusic.play();
	}
	
	/**
	 * Draw order sets layering: grid, top panel and coins, avatar layers, then any dialog or help
	 * overlay on top.
	 */
	@Override
	public void present(float deltaTime) {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(50 * scale);
		paint.setColor(Color.WHITE);

		g.fillRect(0, 870, 721, 415, panelColor);

		column = 0;
		row = 0;

		for (int i = 0; i < items.size(); i++) {

			CollectionItem itm = items.get(i);

			if (i % 3 == 0 && i != 0) {
				row++;
				column = 0;
			}

			g.drawPixmap(Assets.itemFrame, column * 230 + 30, row * 250
					+ scroller.getY());
			// Each type has its own scale and inset so different kinds of item fit the same frame.
			if (itm.getType() == 0) {
				itemPadding = 30;
				itemScale = 0.4f;
			} else if (itm.getType() == 1) {
				itemPadding = 30;
				itemScale = 0.8f;
			} else if (itm.getType() == 2) {
				itemPadding = 25;
				itemScale = 1f;
			} else if (itm.getType() == 3) {
				itemPadding = 40;
				itemScale = 0.6f;
			}

			g.drawScaledPixmap(itemPadding + 40 + column * 230, row * 250 + 70
					+ scroller.getY(), itemScale, itemScale,
					Assets.effectCache[i],
					itemPadding + 40 + column * 230, row * 250 + 70
							+ scroller.getY());
			paint.setTextSize(28 * scale);
			g.drawText(itemNames[i], column * 230 + 130, row * 250 + 25
					+ scroller.getY(), paint);
			// Mode 0 cells show a check when owned, or a lock and coin price; mode 1 cells show a
			// check once unlocked, or a video icon and the count over the cost.
			if (itm.getMode() == 0) {
				if (itemStates[i] == 1) {
					g.drawPixmap(Assets.checkImage, column * 230 + 38, row * 250 + 172
							+ scroller.getY());
				} else {
					paint.setTextSize(50 * scale);
					g.drawPixmap(Assets.lockImage, column * 230 + 150, row * 250 + 177
							+ scroller.getY());
					g.drawText("" + itm.getCost(), column * 230 + 105, row * 250 + 210
							+ scroller.getY(), paint);
				}
			} else {
				if (itemStates[i] >= items.get(i).getCost()) {
					g.drawPixmap(Assets.checkImage, column * 230 + 38, row * 250 + 172
							+ scroller.getY());
				} else {
					g.fillRect(column * 230 + 38, row * 250 + 145 + scroller.getY(),
							180, 30, textColor);
					g.drawText(
							"ویدیو مشاهده شده", column * 230 + 130, row * 250 + 163
									+ scroller.getY(), paint);
					paint.setTextSize(50 * scale);
					g.drawPixmap(Assets.videoIcon, column * 230 + 150, row * 250 + 185
							+ scroller.getY());
					g.drawText(itemStates[i] + "/" + itm.getCost(), column * 230 + 100,
							row * 250 + 210 + scroller.getY(), paint);

				}
			}
			column++;
		}

		// Drawn after the grid so rows scrolled upward pass under the panel.
		g.drawPixmap(Assets.panelImage, 0, 0);
		paint.setTextSize(50 * scale);
		g.drawText("" + GameActivity.coins, 145, 57, paint);

		
		// Layer 3 is drawn before the header image and layers 1, 0 and 2 after it, so layer 3 sits
		// underneath them.
		if (selectedImages[3] != null)
			g.drawPixmap(selectedImages[3], 231, 392);

		g.drawPixmap(Assets.headerImage, 215, 262);

		if (selectedImages[1] != null)
			g.drawPixmap(selectedImages[1], 237, 318);
		if (selectedImages[0] != null)
			g.drawPixmap(selectedImages[0], 164, 210);
 
		if (selectedImages[2] != null)
			g.drawPixmap(selectedImages[2], 270, 365);

		// Overlays come last so they cover the grid and avatar.
		if (state == GameState2.DIALGSTATE)
			drawDialog(g);
		if (state == GameState2.HELP)
			drawHelp(g);

	}

	@Override
	public void dispose() {

	}

	/**
	 * Back in the room requests an exit; in help or in dialog modes other than 4 it returns to the
	 * room, so a mode 4 dialog can be closed only with its button.
	 */
	@Override
	public void onBackPressed() {
		if (state == GameState2.ROOM)
			exitRequested = true;
		else if(state==GameState2.HELP||dialogMode!=4)
			state = GameState2.ROOM;
	}

	/**
	 * Writes only coins, the state of selectedItem and the slot at selectedSlot, so both statics
	 * must be set before calling.
	 */
	void saveProgress() {
		SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
		editor.putString("cckk",
				encodeBase64(String.valueOf(GameActivity.coins)));
		

		editor.putString("hvitm" + selectedItem,
				encodeBase64(String.valueOf(itemStates[selectedItem])));

		editor.putString("lststl" + selectedSlot,
				encodeBase64(String.valueOf(slotItems[selectedSlot])));
		editor.commit();
	}

	/**
	 * Reads coins, all item states and the four slots, falling back to built-in defaults for
	 * missing keys; Integer.valueOf throws if decoded text is not a number.
	 */
	void loadProgress() {
		SharedPreferences prefs = game.getFileIO().getSharedPref();
		GameActivity.coins = Integer.valueOf(decodeBase64(prefs.getString("cckk",
				"MTIw")));

		for (int i = 0; i < itemStates.length; i++) {
			itemStates[i] = Integer.valueOf(decodeBase64(prefs.getString("hvitm" + i,
					"MA==")));

			// Slots are read in the same loop, only for the first four indexes.
			if (i < slotItems.length)
				slotItems[i] = Integer.valueOf(decodeBase64(prefs.getString("lststl" + i,
						"MjAw")));
		}
		
	}
}
