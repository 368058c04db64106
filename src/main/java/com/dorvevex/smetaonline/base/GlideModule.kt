package com.dorvevex.smetaonline.base

import com.bumptech.glide.module.AppGlideModule

/**
 * An empty AppGlideModule subclass; its @GlideModule annotation makes Glide's annotation processor
 * generate GlideApp in this package.
 */
@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule()
