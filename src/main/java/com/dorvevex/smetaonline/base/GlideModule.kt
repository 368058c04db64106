package com.dorvevex.smetaonline.base

import com.bumptech.glide.module.AppGlideModule

/**
 * An empty AppGlideModule subclass, which is enough for Glide to generate its API.
 */
class GlideModule : AppGlideModule()
