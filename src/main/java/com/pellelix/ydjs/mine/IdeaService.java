/*
 * Declares a service that takes all its behaviour from the JPush JCommonService.
 */
package com.pellelix.ydjs.mine;

import cn.jpush.android.service.JCommonService;

public class IdeaService extends JCommonService {
}
