/*
 * Builds arguments for Android's am tool and runs them as a shell command. A Builder collects an
 * optional action, component and string extras, and buildArgs turns whatever is set into quoted
 * -a, -n and --es flags. sendBroadcast and startActivity prefix those flags with "am broadcast" or
 * "am start" and pass the whole string to ShellUtils.runDeviceCommand.
 */
package com.ralvivan.support.util;

import java.util.HashMap;
import java.util.Map;

public final class AmCommands
{

	public static final class Builder
	{
		String action = null;
		HashMap<String, String> extras = null;

		String component = null;

		public Builder()
		{

		}

		/**
		 * Each part that is set is added with spaces on both sides, and unset parts are skipped.
		 * An empty builder gives "", so the command becomes just "am broadcast ". For example,
		 * action A plus extra k=v gives " -a 'A'  --es 'k' 'v' ".
		 */
		private String buildArgs()
		{
			StringBuilder stringBuilder = new StringBuilder();
			if (action != null)
			{
				stringBuilder.append(" -a ").append(quote(action)).append(" ");
			}
			if (component != null)
			{
				stringBuilder.append(" -n ").append(quote(component)).append(" ");
			}
			if (extras != null)
			{
				// HashMap iteration order is unspecified, so the order of the --es pairs can
				// change between runs.
				for (Map.Entry<String, String> entry : extras.entrySet())
				{
					stringBuilder.append(" --es ").append(quote(entry.getKey()))
							.append(" ").append(quote(entry.getValue())).append(" ");
				}
			}
			return stringBuilder.toString();
		}

		/**
		 * Wraps the value in single quotes and turns each embedded quote into '\'' (close the
		 * quote, add an escaped quote, reopen). For example, it's becomes 'it'\''s', so the shell
		 * sees one literal word.
		 */
		private static String quote(String arg)
		{
			return "'" + arg.replace("'", "'\\''") + "'";
		}

		/**
		 * 设置Action,需要注意的是，Action只能被设置一次
		 * 
		 * @throws IllegalArgumentException
		 *             无效的action
		 * @throws IllegalStateException
		 *             如果之前已经设置过action
		 * 
		 */
		public Builder setAction(String action) throws IllegalArgumentException
		{
			// Blank values such as "  " are rejected. A second call throws IllegalStateException,
			// even when it passes the same action.
			if (action == null || action.trim().length() == 0)
			{
				throw new IllegalArgumentException("无效的action");
			}
			else if (this.action != null)
			{
				throw new IllegalStateException();
			}
			else
			{
				this.action = action;
				return this;
			}
		}

		/**
		 * 设置Component
		 * 
		 * @throws IllegalArgumentException
		 *             无效的component
		 * 
		 * 
		 */
		public Builder setComponent(String component)
				throws IllegalArgumentException
		{
			// Unlike the action, the component can be replaced any number of times; the last value
			// wins.
			if (component == null || component.trim().length() == 0)
			{ throw new IllegalArgumentException("无效的component"); }
			this.component = component;
			return this;
		}

		/**
		 * 向发送的广播添加附加信息
		 * 
		 * @throws IllegalArgumentException
		 *             当{@code extraName}为null,或者
		 *             {@code extraName}.trim().isEmpty()=true时
		 * 
		 */
		public Builder putExtra(String extraName, String extraData)
				throws IllegalArgumentException
		{
			if (extraName == null || extraData == null)
			{ throw new IllegalArgumentException(); }
			// Both the name and the value are trimmed, but only the key is checked for emptiness,
			// so a value of "  " is stored as "". Putting the same key again overwrites the
			// earlier value.
			String key = extraName.trim();
			String data = extraData.trim();
			if (key.isEmpty())
			{ throw new IllegalArgumentException(); }

			// The map is created only on the first extra, so buildArgs' null check skips extras
			// when none were added.
			if (null == this.extras)
			{
				this.extras = new HashMap<String, String>();
			}

			this.extras.put(key, data);
			return this;
		}

	}

	/**
	 * 
	 * 以设备用户权限发送一个广播
	 * 
	 * @param builder
	 */
	public static void sendBroadcast(Builder builder)
	{
		// The builder's arguments follow "am broadcast"; the command string goes to
		// ShellUtils.runDeviceCommand.
		ShellUtils
				.runDeviceCommand("am broadcast " + builder.buildArgs());
	}

	/**
	 * 
	 * 以设备用户权限启动一个Activity
	 * 
	 * @param builder
	 */
	public static void startActivity(Builder builder)
	{
		ShellUtils
				.runDeviceCommand("am start " + builder.buildArgs());
	}

}
