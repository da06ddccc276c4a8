/*
 * A Toast whose view comes from the platform transient_notification layout. On API 25 only, show
 * wraps the toast's internal show path so that exceptions thrown there are printed instead of
 * propagated. tryToHack first wraps the TN object's mShow Runnable. If that fails, it sets an
 * mCallback on the TN handler instead. The reflection helpers search the class chain for declared
 * fields and are also used from outside for mDuration.
 */
package com.sdk.game.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicBoolean;

public class ToastCompat extends Toast {
	private static final String TAG = ToastCompat.class.getSimpleName();

	private AtomicBoolean mHacked = new AtomicBoolean(false);

	public ToastCompat(Context context) {
		super(context);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		ToastCompat result = new ToastCompat(context);

		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Resources res = context.getResources();
		// Both the layout and the message id are looked up by name in the android package.
		View v = inflate.inflate(res.getIdentifier("transient_notification", "layout", "android"), null);
		TextView tv = (TextView) v.findViewById(res.getIdentifier("message", "id", "android"));
		tv.setText(text);

		result.setView(v);
		// setFieldValue returns false when no mDuration field exists in the class chain.
		setFieldValue(result, "mDuration", duration);
		return result;
	}

	public static Toast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
		return makeText(context, context.getResources().getText(resId), duration);
	}

	@Override
	public void show() {
		if (checkIfNeedToHack()) {
			tryToHack();
		}

		super.show();
	}

	protected boolean checkIfNeedToHack() {
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
	}

	private void tryToHack() {
		// getAndSet makes the wrapping run at most once per toast, even on repeated or concurrent
		// show calls.
		boolean oldValue = mHacked.getAndSet(true);

		if (!oldValue) {
			try {
				Object mTN = getFieldValue(this, "mTN");
				if (mTN == null) {
					return;
				}

				// result starts false, so the mShow branch always runs; the handler branch runs
				// only when mShow was missing or could not be set.
				boolean result = false;

				if (!result) {
					Object mShow = getFieldValue(mTN, "mShow");
					if (mShow != null && mShow instanceof Runnable) {
						result = setFieldValue(mTN, "mShow", new InternalRunnable((Runnable) mShow));
					}
				}

				if (!result) {
					Object mHandler = getFieldValue(mTN, "mHandler");
					if (mHandler != null) {
						if (mHandler instanceof Handler) {
							// With mCallback set, Handler.dispatchMessage calls the callback
							// first. The callback runs handleMessage inside a try and returns
							// true, so the handler does not run handleMessage a second time.
							result = setFieldValue(mHandler, "mCallback", new InternalHandlerCallback((Handler) mHandler));
						}
					}
				}

				if (!result) {
					Log.e(TAG, "tryToHack error.");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when the value was written. A final field first has FINAL cleared through
	 * the accessFlags field of Field. Any failure is printed and false is returned.
	 */
	public static boolean setFieldValue(Object object, String fieldName, Object newFieldValue) {
		Field declaredField = getDeclaredField(object, fieldName);
		if (declaredField != null) {
			try {
				if (Modifier.isFinal(declaredField.getModifiers())) {
					Field modifiersField = Field.class.getDeclaredField("accessFlags");
					modifiersField.setAccessible(true);
					modifiersField.setInt(declaredField, declaredField.getModifiers() & ~Modifier.FINAL);
				}
				if (!declaredField.isAccessible()) {
					declaredField.setAccessible(true);
				}
				declaredField.set(object, newFieldValue);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private static Object getFieldValue(Object obj, final String fieldName) {
		return getFieldValue(obj, getDeclaredField(obj, fieldName));
	}

	private static Object getFieldValue(Object obj, final Field declaredField) {
		if (declaredField != null) {
			try {
				if (!declaredField.isAccessible()) {
					declaredField.setAccessible(true);
				}
				return declaredField.get(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Searches from the object's own class up through its superclasses, stopping before Object.
	 * Returns the first declared field with the name, private ones included, or null.
	 */
	private static Field getDeclaredField(final Object obj, final String fieldName) {
		for (Class<?> cls = obj.getClass(); cls != Object.class; cls = cls.getSuperclass()) {
			try {
				return cls.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				// not declared here, try the superclass
			}
		}

		return null;
	}

	/**
	 * Reads a public static int by class and field name. A missing class or field, or a failed
	 * read, gives -1, which cannot be told apart from a real value of -1.
	 */
	public static int getReflectField(String className, String fieldName) {
		int result = -1;

		try {
			Class objClass = Class.forName(className);
			Field field = objClass.getField(fieldName);
			field.setAccessible(true);
			result = field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private class InternalHandlerCallback implements Handler.Callback {
		private final Handler mHandler;

		public InternalHandlerCallback(Handler handler) {
			mHandler = handler;
		}

		@Override
		public boolean handleMessage(Message msg) {
			try {
				mHandler.handleMessage(msg);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	private class InternalRunnable implements Runnable {
		private final Runnable mRunnable;

		public InternalRunnable(Runnable runnable) {
			mRunnable = runnable;
		}

		@Override
		public void run() {
			try {
				mRunnable.run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
