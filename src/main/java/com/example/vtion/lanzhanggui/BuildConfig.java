package com.example.vtion.lanzhanggui;

public final class BuildConfig {
}
