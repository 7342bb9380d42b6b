/*
 * Gathers several error entries into one exception and converts them to and from Android Bundles.
 * Each entry holds a description, a message and stack text. toBundle writes the entries twice: as
 * a Parcelable list under KEY_DETAIL, and as numbered bundles under KEY_DETAIL plus an index. The
 * Bundle constructor reads the list form first and falls back to the numbered form.
 */
package com.ralvivan;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MultiException extends Exception {

	/**
	 * Bundle keys shared by the writers and by the constructors that read them back, so both sides
	 * must use the same values.
	 */
	static final public String KEY_DESCRIPTION = "Key2Scription",
			KEY_MESSAGE = "Key2Message", KEY_STACK_TRACE = "Key2StackTrace",
			KEY_TITLE = "Key2Title", KEY_DETAIL = "Key2Detail";
	private static final long serialVersionUID = 5031258662217637034L;

	/**
	 * Intent参数key值名称.
	 */
	static final public String KEY_INTENT = "KeyInIntent";

	public static class ErrorEntry {
		public final String description, message, stackTrace;

		public ErrorEntry(final String descrption, final String message,
				final String stackTrace) {
			this.description = descrption == null ? "" : descrption;
			this.message = message == null ? "" : message;
			this.stackTrace = stackTrace == null ? "" : stackTrace;
		}

		/**
		 * Flattens the stack into one CRLF-ended line per frame: file, class, method and line
		 * number. Unlike the other constructor, message stays null when getMessage returns null,
		 * and the bundle writers then omit that key.
		 */
		public ErrorEntry(final String descrption, final Exception e) {
			this.description = descrption == null ? "" : descrption;
			if (e != null) {
				this.message = e.getMessage();
				StackTraceElement stes[] = e.getStackTrace();
				StringBuilder sb = new StringBuilder("");
				for (int index = 0; index < stes.length; index++) {
					sb.append(stes[index].getFileName() + " ");
					sb.append(stes[index].getClassName() + " ");
					sb.append(stes[index].getMethodName() + " ");
					sb.append(stes[index].getLineNumber());
					sb.append("\r\n");
				}
				this.stackTrace = sb.toString();
			} else {
				this.stackTrace = "";
				this.message = "";
			}
		}

		@Override
		public String toString() {
			return this.description + "\r\n" + this.message + "\r\n"
					+ this.stackTrace + "\r\n";
		}
	}

	/**
	 * Only appended to in this class. Insertion order is kept and becomes the numbered bundle
	 * index.
	 */
	ArrayList<ErrorEntry> errors = new ArrayList<MultiException.ErrorEntry>();

	public MultiException() {

	}

	/**
	 * 构造
	 * 
	 * @param expDescription
	 *            异常描述
	 * @param e
	 *            主要异常
	 */
	public MultiException(String expDescription, Exception e) {

		this.addError(expDescription, e);
	}

	/**
	 * 构造
	 * 
	 * @param message
	 *            消息
	 * @param exp
	 *            异常描述
	 */
	public MultiException(String message, String exp) {
		this.addError(message, exp, null);
	}

	/**
	 * 以动态的方式添加<Exception,String,String>,appendOnly
	 * 
	 * @param exceptionErrorDescription
	 *            异常描述
	 * @param e
	 *            Exception
	 */
	public void addError(String exceptionErrorDescription, Exception e) {

		this.errors.add(new ErrorEntry(exceptionErrorDescription, e));
	}

	/**
	 * 登记一个指定的错误
	 */
	public void addError(String exceptionErrorDescription) {

		this.addError(exceptionErrorDescription, null, null);
	}

	/**
	 * 登记一个指定的错误
	 */
	public void addError(String exceptionErrorDescription, String description) {

		this.addError(exceptionErrorDescription, description, null);
	}

	public void addError(String exceptionErrorDescription, String description,
			String stack) {

		this.errors.add(new ErrorEntry(exceptionErrorDescription, description,
				stack));
	}

	/**
	 * 从Bundle列表构造
	 */
	public MultiException(List<Bundle> bs) {
		// Reads nothing when the list is null, empty or starts with a null; later null bundles are
		// skipped. Missing keys give null strings, which ErrorEntry turns into empty strings.
		do {
			if (bs == null)
				break;
			if (bs.size() <= 0)
				break;
			if (bs.get(0) == null)
				break; // empty
			for (Bundle b : bs) {
				if (b == null)
					continue;
				this.addError(b.getString(KEY_DESCRIPTION),
						b.getString(KEY_MESSAGE), b.getString(KEY_STACK_TRACE));
			}
		} while (false);
	}

	public MultiException(Bundle b) {
		do {
			if (b == null)
				break;
			final ArrayList<Bundle> list = b
					.<Bundle> getParcelableArrayList(KEY_DETAIL);
			do {
				if (list == null)
					break;
				if (list.size() <= 0)
					break;
				if (list.get(0) == null)
					break; // empty
				for (Bundle bi : list) {
					if (bi == null)
						continue;
					this.addError(bi.getString(KEY_DESCRIPTION),
							bi.getString(KEY_MESSAGE),
							bi.getString(KEY_STACK_TRACE));
				}
			} while (false);
			// The numbered form is read only when the list form is absent or empty. A list whose
			// first element is null counts as present, so neither form is read.
			if (list != null && list.size() != 0)
				break;

			// Reads keys KEY_DETAIL + 0, + 1 and so on until the first missing index, capped at
			// 10000 entries.
			for (int index = 0; index < 10000; index++) {
				Bundle bi = b.getBundle(KEY_DETAIL + index);
				if (bi == null)
					break;
				this.addError(bi.getString(KEY_DESCRIPTION),
						bi.getString(KEY_MESSAGE), bi.getString(KEY_STACK_TRACE));
			}

		} while (false);
	}

	/**
	 * One Bundle per entry, in order. Null fields are left out rather than stored.
	 */
	public ArrayList<Bundle> toBundles() {
		ArrayList<Bundle> list = new ArrayList<Bundle>();
		for (ErrorEntry ee : this.errors) {
			Bundle b = new Bundle();
			do {
				if (ee.description == null)
					break;
				b.putString(KEY_DESCRIPTION, ee.description);
			} while (false);
			do {
				if (ee.message == null)
					break;
				b.putString(KEY_MESSAGE, ee.message);

			} while (false);
			do {
				if (ee.stackTrace == null)
					break;
				b.putString(KEY_STACK_TRACE, ee.stackTrace);
			} while (false);
			list.add(b);
		}
		return list;
	}

	/**
	 * 将数据装填入Bundle<br>
	 * KEY_TITLE,KEY_DETAIL
	 * 
	 * @return bundle.KEY_DETAIL ArrayList<Bundle>
	 */
	public Bundle toBundle(String title) {

		// Example: two errors give KEY_TITLE, a two-element list under KEY_DETAIL, and bundles
		// under KEY_DETAIL + 0 and KEY_DETAIL + 1. Either reader in the Bundle constructor can
		// load the result.
		Bundle b = new Bundle();
		b.putString(KEY_TITLE, title);
		b.putParcelableArrayList(KEY_DETAIL, this.toBundles());

		for (int index = 0; index < this.errors.size(); index++) {
			Bundle sub = new Bundle();
			do {
				if (this.errors.get(index).description == null)
					break;
				sub.putString(KEY_DESCRIPTION,
						this.errors.get(index).description);
			} while (false);
			do {
				if (this.errors.get(index).message == null)
					break;
				sub.putString(KEY_MESSAGE, this.errors.get(index).message);

			} while (false);
			do {
				if (this.errors.get(index).stackTrace == null)
					break;
				sub.putString(KEY_STACK_TRACE,
						this.errors.get(index).stackTrace);
			} while (false);
			b.putBundle(KEY_DETAIL + index, sub);

		}
		return b;
	}

	/**
	 * Returns a copy, so callers cannot change this exception's list. The entries are shared, but
	 * their fields are final.
	 */
	public ArrayList<ErrorEntry> getErrors() {
		ArrayList<MultiException.ErrorEntry> list = new ArrayList<MultiException.ErrorEntry>();
		list.addAll(this.errors);
		return list;
	}
}
