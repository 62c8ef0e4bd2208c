package com.SelteRa.iFishing3;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the device's GPU (OpenGL ES 1.1), which is not rebuilt here. Every call is
 * accepted and answers its type's default; glGenTextures hands out new texture names. Nothing is
 * drawn, so glReadPixels leaves the frame black.
 */
public class GLStandIn {
	public static GL11 Create() {
		final int[] nextName = { 1 };

		return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int[] names = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++)
							names[(Integer) args[2] + i] = nextName[0]++;
					}
					if (method.getName().equals("toString"))
						return "GLStandIn";
					if (method.getName().equals("hashCode"))
						return System.identityHashCode(proxy);
					if (method.getName().equals("equals"))
						return proxy == args[0];

					// Queries such as glGetIntegerv write nothing into the caller's array, unlike
					// a real GL, which fills in the queried value.
					Class<?> type = method.getReturnType();
					if (type == boolean.class)
						return false;
					if (type == int.class)
						return 0;
					if (type == float.class)
						return 0f;
					return null;
				});
	}
}
