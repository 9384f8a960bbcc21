/*
 * Resolves a transaction code to its InterfaceInfo through InterfaceInfoUtil and keeps each result
 * in a process-wide cache that all callers share. A lookup first reads the map without locking,
 * then rechecks under the map's monitor, so concurrent first requests for one code build it only
 * once.
 */
package com.renrarix.eusp.domain;

import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.util.InterfaceInfoUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SOPInterfaceInfoManager {

    private static Map<String, InterfaceInfo> interfaceCache = new ConcurrentHashMap<String, InterfaceInfo>(512);

    public static InterfaceInfo getInterfaceInfo(String transactionCode) {
        if (transactionCode == null || transactionCode.length() == 0) {
            throw new IllegalArgumentException("transactionCode is null");
        }
        InterfaceInfo interfaceInfo = interfaceCache.get(transactionCode);
        if (interfaceInfo == null) {
            synchronized (interfaceCache) {
                interfaceInfo = interfaceCache.get(transactionCode);
                if (interfaceInfo == null) {
                    interfaceInfo = InterfaceInfoUtil.euspTransaction2InterfaceInfo(transactionCode);
                    if (interfaceInfo == null) {
                        // A code with no configuration is never cached, so every later request for
                        // it repeats the lookup and throws again.
                        throw new RuntimeException("SOP Transaction[" + transactionCode
                                + "]'s config does not exist!");
                    }
                    interfaceCache.put(transactionCode, interfaceInfo);
                }
            }
        }
        return interfaceInfo.clone();
    }

}
