package com.sydelix.wallpaperlauncher.entity;

import java.util.List;

/**
 * The home page's recommendations, one per slot position.
 */
public class RecommendAppResult extends ApiResult<List<RecommendAppInfo>> {
}
