/*
 * Builds a two-entry HashMap, a two-entry Hashtable, an empty Vector and a Vo with two fields set,
 * profiles each with ObjectProfiler and prints the size each resulting node reports.
 */
package com.selnenix.gef.xml;

import com.selnenix.gef.size.IObjectProfileNode;
import com.selnenix.gef.size.ObjectProfiler;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class TestObjectSize {
	public static void main(String[] args) {
		HashMap map = new HashMap();
		// Both maps hold the same keys and values, so their figures differ only by container type.
		map.put("t", "t");
		map.put("b", "t");
		
		Hashtable tb = new Hashtable();		
		tb.put("t", "t");
		tb.put("b", "t");
		
		Vector v = new Vector();
		
		Vo vo = new Vo();
		vo.setAddress("t");
		vo.setName("b");
		
		IObjectProfileNode p = ObjectProfiler.profile(map);
		IObjectProfileNode p2 = ObjectProfiler.profile(tb);
		IObjectProfileNode p3 = ObjectProfiler.profile(vo);
		IObjectProfileNode p4 = ObjectProfiler.profile(v);
		
		System.out.println("MAP : " + p.size());
		System.out.println("TABLE : " + p2.size());
		System.out.println("VO : " + p3.size());
		System.out.println("Vector : " + p4.size());
	}
}
