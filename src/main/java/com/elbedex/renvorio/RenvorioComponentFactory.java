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
	private Map components;
	private static RenvorioComponentFactory instance;

	private RenvorioComponentFactory()
	{
		components = new HashMap();
	}

	private void loadComponents()
	{
		String conten = RenvorioSDKTools.getAssetConfigs(RenvorioSDK.getInstance().getContext(), "renvorio_sdk_config.xml");
		XmlPullParser parser = Xml.newPullParser();
		try
		{
			parser.setInput(new StringReader(conten));
			// Same parse as init: 1 is END_DOCUMENT, 2 is START_TAG.
			for(int event = parser.getEventType(); event != 1; event = parser.next())
				if(event == 2 && "comp".equals(parser.getName()))
				{
					String name = parser.getAttributeValue(0);
					int type = Integer.parseInt(parser.getAttributeValue(1));
					components.put(Integer.valueOf(type), name);
					Log.e("renvorio_sdk_config", (new StringBuilder("Curr Supported Plugin: ")).append(type).append("; name:").append(name).toString());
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
		return components.containsKey(Integer.valueOf(type));
	}

	private String getComponentName(int type)
	{
		if(components.containsKey(Integer.valueOf(type)))
			return (String)components.get(Integer.valueOf(type));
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
		Map configs = RenvorioSDKTools.getAssetPropConfig(RenvorioSDK.getInstance().getContext(), "renvorio_sdk_config.properties");
		return new RenvorioSDKConfigData(configs);
	}

	public void init(Activity context)
	{
		// Reads the asset through RenvorioSDK's stored Activity, not the context argument.
		// RenvorioSDK.init must store its Activity before calling this.
		String conten = RenvorioSDKTools.getAssetConfigs(RenvorioSDK.getInstance().getContext(), "renvorio_sdk_config.xml");
		XmlPullParser parser1 = Xml.newPullParser();
		try
		{
			parser1.setInput(new StringReader(conten));
			// 1 and 2 are XmlPullParser.END_DOCUMENT and START_TAG. Attributes are read by
			// position, so each comp element needs the class name first and the integer type
			// second. A repeated type keeps the last name. A non-numeric type throws
			// NumberFormatException, which is not caught.
			for(int event = parser1.getEventType(); event != 1; event = parser1.next())
				if(event == 2 && "comp".equals(parser1.getName()))
				{
					String name = parser1.getAttributeValue(0);
					int type = Integer.parseInt(parser1.getAttributeValue(1));
					components.put(Integer.valueOf(type), name);
					Log.e("renvorio_sdk_config", (new StringBuilder("Curr Supported Plugin: ")).append(type).append("; name:").append(name).toString());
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
		Class pluginCls = null;
		String className;
		try
		{
			// Returns null for an unregistered type, a missing class, or any failure in the
			// constructor.
			if(!isSupported(type))
			{
				Log.e("RenvorioSDK", (new StringBuilder("The config of the RenvorioSDK is not support plugin type:")).append(type).toString());
				return null;
			}
			pluginCls = null;
			className = null;
			if(isSupported(type))
				className = getComponentName(type);
			pluginCls = Class.forName(className);
			Log.e("RenvorioSDK", (new StringBuilder(String.valueOf(className))).append("---").append(pluginCls).toString());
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
			obj = pluginCls.getDeclaredConstructor(new Class[] {
				Activity.class
			}).newInstance(new Object[] {
				RenvorioSDK.getInstance().getContext()
			});
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			return null;
		}
		return obj;
	}
}
