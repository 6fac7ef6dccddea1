package com.garvonex.chainreaction;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.garvonex.chainreaction.desktop.DesktopResolver;
import com.garvonex.chainreaction.stubs.AdStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;

/**
 * Runs the real game on libGDX's headless backend: a mock GL, a 720 x 1280 screen (so screen and
 * world points agree), 20 frames a second, and fresh preferences in a temporary folder. Input goes
 * to whatever processor the open state has set, as it would on a device.
 */
public abstract class GameHarness {
	protected TestApp app;
	protected ChainReactionGame game;
	protected Pointer input;

	protected static class TestApp extends HeadlessApplication {
		TestApp(HeadlessApplicationConfiguration config) {
			super(new ApplicationAdapter() {
			}, config);
		}

		boolean exited() {
			return !running;
		}
	}

	protected static class Pointer extends MockInput {
		int x, y;
		InputProcessor processor;

		@Override
		public int getX() {
			return x;
		}

		@Override
		public int getY() {
			return y;
		}

		@Override
		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}

		@Override
		public InputProcessor getInputProcessor() {
			return processor;
		}
	}

	@Before
	public void startGame() throws Exception {
		File prefsDir = Files.createTempDirectory("prefs").toFile();
		prefsDir.deleteOnExit();
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		config.preferencesDirectory = Paths.get(System.getProperty("user.home")).relativize(prefsDir.toPath()).toString();
		app = new TestApp(config);

		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glGenTexture()).thenReturn(1); // a disposed texture's handle goes back to 0
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() {
				return 720;
			}

			@Override
			public int getHeight() {
				return 1280;
			}

			@Override
			public float getDeltaTime() {
				return 0.05f;
			}
		};
		Gdx.input = input = new Pointer();
		AdStandIn.CALLS.clear();

		restart();
	}

	/** Starts the game anew on the saved preferences, as after leaving the application. */
	protected void restart() {
		game = new ChainReactionGame();
		ChainReactionGame.setPlatformResolver(new DesktopResolver(game));
		game.create();
		frames(2);
	}

	/** Opens the game screen at this level, past the tutorial. */
	protected void playLevel(int level) {
		prefs().putInteger("level", level).flush();
		restart();
		openFromMenu(0);
	}

	/** Answers the open rows from the top with the keys, which wins the level. */
	protected void winLevel() {
		String[] words = field(screen(), "answers");
		for (int row = 1; row < 8; row++) {
			keys(words[row].substring(1));
			key(Input.Keys.ENTER);
		}
	}

	protected void keys(String letters) {
		for (char letter : letters.toCharArray()) {
			key(Input.Keys.valueOf(String.valueOf(letter)));
		}
	}

	protected Preferences prefs() {
		return Gdx.app.getPreferences("ChainGamePrefs");
	}

	/** Runs frames of 0.05 s, each after the queued assets have loaded. */
	protected void frames(int count) {
		for (int i = 0; i < count; i++) {
			game.getAssetManager().finishLoading();
			game.render();
			app.executeRunnables();
		}
	}

	/** The state that receives input now. */
	protected State screen() {
		return (State) input.processor;
	}

	/** Moves the pointer there for a frame, then presses and releases. */
	protected void tap(int x, int y) {
		input.x = x;
		input.y = y;
		frames(1);
		press(x, y);
	}

	/** Presses and releases there as a touch screen does: the pointer lands and presses before the next frame. */
	protected void press(int x, int y) {
		input.x = x;
		input.y = y;
		screen().touchDown(x, y, 0, 0);
		screen().touchUp(x, y, 0, 0);
	}

	/** Types on the game's on-screen keyboard; '-' is its delete key. */
	protected void type(String letters) {
		String[] rows = { "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM-" };
		for (char letter : letters.toCharArray()) {
			for (int row = 0; row < 3; row++) {
				int col = rows[row].indexOf(letter);
				if (col >= 0) {
					tap(36 * row + 72 * col + (letter == '-' ? 72 : 36), 1015 + 106 * row);
				}
			}
		}
	}

	protected void key(int keycode) {
		screen().keyDown(keycode);
		screen().keyUp(keycode);
	}

	/** Opens a screen from the menu: 0 PLAY, 1 My Ocean. */
	protected void openFromMenu(int option) {
		tap(360, 565 + option * 200);
		frames(4);
	}

	protected static boolean disposed(BitmapFont font) {
		return font.getRegion().getTexture().getTextureObjectHandle() == 0;
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
