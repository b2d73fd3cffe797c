package com.melberix.lunar.util
