package com.elbedex.renvorio;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import com.elbedex.renvorio.data.RenvorioSDKConfigData;
import com.elbedex.renvorio.utils.RenvorioSDKTools;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Maps plugin type numbers to class names read from the asset renvorio_sdk_config.xml, then builds
 * plugin instances from that map.
 */
public class RenvorioComponentFactory
{
	private Map<Integer, String> components;
	private static RenvorioComponentFactory instance;

	private RenvorioComponentFactory()
	{
		components = new HashMap<Integer, String>();
	}

	private void loadComponents()
	{
		String content = RenvorioSDKTools.getAssetConfigs(RenvorioSDK.getInstance().getContext(), "renvorio_sdk_config.xml");
		XmlPullParser parser = Xml.newPullParser();
		try
		{
			parser.setInput(new StringReader(content));
			// Same parse as init.
			for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
				if(event == XmlPullParser.START_TAG && "comp".equals(parser.getName()))
				{
					String name = parser.getAttributeValue(0);
					int type = Integer.parseInt(parser.getAttributeValue(1));
					components.put(type, name);
					Log.e("renvorio_sdk_config", "Curr Supported Plugin: " + type + "; name:" + name);
				}

		}
		catch(XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch(IOException e1)
		{
			e1.printStackTrace();
		}
		return;
	}

	private boolean isSupported(int type)
	{
		return components.containsKey(type);
	}

	private String getComponentName(int type)
	{
		if(components.containsKey(type))
			return components.get(type);
		else
			return null;
	}

	public static RenvorioComponentFactory getInstance()
	{
		// Created lazily without locking.
		if(instance == null)
			instance = new RenvorioComponentFactory();
		return instance;
	}

	public RenvorioSDKConfigData getSDKConfigData()
	{
		
		// Re-reads the properties asset on every call and returns a new RenvorioSDKConfigData.
		Map<String, String> configs = RenvorioSDKTools.getAssetPropConfig(RenvorioSDK.getInstance().getContext(), "renvorio_sdk_config.properties");
		return new RenvorioSDKConfigData(configs);
	}

	public void init(Activity context)
	{
		// Reads the asset through RenvorioSDK's stored Activity, not the context argument.
		// RenvorioSDK.init must store its Activity before calling this.
		String content = RenvorioSDKTools.getAssetConfigs(RenvorioSDK.getInstance().getContext(), "renvorio_sdk_config.xml");
		XmlPullParser parser = Xml.newPullParser();
		try
		{
			parser.setInput(new StringReader(content));
			// Attributes are read by position, so each comp element needs the class name first and the integer type
			// second. A repeated type keeps the last name. A non-numeric type throws
			// NumberFormatException, which is not caught.
			for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
				if(event == XmlPullParser.START_TAG && "comp".equals(parser.getName()))
				{
					String name = parser.getAttributeValue(0);
					int type = Integer.parseInt(parser.getAttributeValue(1));
					components.put(type, name);
					Log.e("renvorio_sdk_config", "Curr Supported Plugin: " + type + "; name:" + name);
				}

		}
		catch(XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch(IOException e1)
		{
			e1.printStackTrace();
		}
	}

	public Object initComponent(int type)
	{
		Object obj = null;
		Class<?> pluginCls = null;
		String className;
		try
		{
			// Returns null for an unregistered type, a missing class, or any failure in the
			// constructor.
			if(!isSupported(type))
			{
				Log.e("RenvorioSDK", "The config of the RenvorioSDK is not support plugin type:" + type);
				return null;
			}
			className = getComponentName(type);
			pluginCls = Class.forName(className);
			Log.e("RenvorioSDK", className + "---" + pluginCls);
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
		try
		{
			// Plugin classes must declare a constructor taking exactly one Activity. It receives
			// RenvorioSDK's current Activity.
			obj = pluginCls.getDeclaredConstructor(Activity.class).newInstance(RenvorioSDK.getInstance().getContext());
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			return null;
		}
		return obj;
	}
}
