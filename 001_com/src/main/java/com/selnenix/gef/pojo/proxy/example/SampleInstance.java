/*
 * Creates a Condition proxy from its interface name through InvokeHandler, fills four properties
 * through its setters, and prints it beside a plain string, so the proxy's toString lists the
 * stored column and value pairs.
 */
package com.selnenix.gef.pojo.proxy.example;

import com.selnenix.gef.pojo.proxy.handler.InvokeHandler;
import com.selnenix.gef.pojo.proxy.interfaces.Condition;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>InvokeHandler로 Proxy 객체를 생성해서 사용하는 예제 class</b>
 */
public class SampleInstance 
{
	public static void main(String[] args) 
	{
		Condition sample = (Condition)InvokeHandler.getProxyInstance("com.selnenix.gef.pojo.proxy.interfaces.Condition");
		sample.setColumn("test");
		sample.setExpr("expr");
		sample.setSql("select * from dual");
		sample.setValue("value");
		List li = new ArrayList();
		li.add(li.size(), "test");
		li.add(li.size(), sample);
		
		
		for(int i=0; i<li.size(); i++) 
		{
			System.out.println(li.get(i));
		}
		
	}
}
